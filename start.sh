#!/bin/bash
# The start: runs the program under Robolectric with the stand-in server, reading commands from stdin.
# Usage: bash start.sh [page_id_NAME key=value ... | INTENT_ACTION key=value ...] < commands
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart.args="$*" \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/cp.txt)" \
    org.junit.runner.JUnitCore com.dalrerio.live.Start
