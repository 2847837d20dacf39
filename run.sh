#!/usr/bin/env bash
# Starts the program as its user runs it: the web service stand-in (stubs/server) on this machine,
# then the MIDlet Evsavan.j2me.MainMidlet in MicroEmulator's window.
#   PORT=8765 ./run.sh        (the stand-in's port; the emulator JVM uses it as its HTTP proxy)
# Record stores are files under target/emu-home; delete that folder for a first run again.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8765}
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" uws.WebService --port "$PORT" --apps src/main/resources --data stubs/server/data &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
mkdir -p target/emu-home
java -Duser.home=target/emu-home \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -Dmicroedition.pim.version=1.0 -Dpim.contacts.file=stubs/pim/phonebook.txt \
  -cp "$CP" org.microemu.app.Main --appclassloader system --rms file Evsavan.j2me.MainMidlet
