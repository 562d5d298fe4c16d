package com.quadarix.basectrl.grid;

/**
 * The head area of a poster wall; the layout infos carry it without fields of its own.
 */
public class HeadAttr {
}
