#!/bin/sh
# Starts the web service stand-in (stubs/server/uws/WebService.java) on its own, compiled with the
# JDK alone; options go through to it, e.g.: stubs/server/run.sh --port 8080 --pin 123456
# --apps src/main/resources --data DIR --update "Version 1.5 is out". Point the emulator JVM at it
# with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
cd "$(dirname "$0")/../.." || exit 1
mkdir -p target/stub-server
javac --release 17 -d target/stub-server stubs/server/uws/*.java || exit 1
exec java -cp target/stub-server uws.WebService "$@"
