#!/bin/sh
# Starts the web service stand-in (stubs/server/uws/WebService.java) on its own, compiled with the
# JDK alone, serving the app definitions of src/main/resources and the tables of stubs/server/data.
# Options go through to it and override those, e.g.:
#   stubs/server/run.sh --port 8080 --pin 123456 --update "Version 1.5 is out"
# Point the emulator JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
cd "$(dirname "$0")/../.." || exit 1
mkdir -p target/stub-server
javac --release 17 -d target/stub-server stubs/server/uws/*.java || exit 1
exec java -cp target/stub-server uws.WebService --apps src/main/resources --data stubs/server/data "$@"
