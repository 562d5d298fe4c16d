package com.quadarix.module.live.reservation;

import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.viewmodule.accountcenter.AccountDBHelper;

/**
 * Keeps the reservations and the "my channels" list in the account database. Reservations are
 * matched by channel sid, play date and begin time; my channels by sid. The writes run in order on
 * the database thread, so a later query sees them.
 */
public class ReservationManager {
    private static ReservationManager sInstance;

    private ReservationManager() {
    }

    public static synchronized ReservationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReservationManager();
        }
        return sInstance;
    }

    public void addReservation(LiveDefine.INFO_ITEM_LIVERESERVATION item) {
        AccountDBHelper.getInstance().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_ADD_ONE_ITEM, item);
    }

    public void removeReservation(LiveDefine.INFO_ITEM_LIVERESERVATION item) {
        AccountDBHelper.getInstance().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_DELETE_ONE_ITEM, item);
    }

    public void clearReservations() {
        AccountDBHelper.getInstance().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_DELETE_ALL, null);
    }

    /** Adds the channel to "my channels" (the database and the general data's map). */
    public void add(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        if (item != null && item.sid != null) {
            StaticFunction.getGeneralData().getMyChannelMap().put(item.sid, item);
        }
        AccountDBHelper.getInstance().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_MYCHANNEL_ADD_ONE_CHANNEL, item);
    }

    /** Removes the channel from "my channels". */
    public void remove(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        if (item != null && item.sid != null) {
            StaticFunction.getGeneralData().getMyChannelMap().remove(item.sid);
            AccountDBHelper.getInstance().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_MYCHANNEL_DELETE_ONE_CHANNEL, item);
        }
    }
}
