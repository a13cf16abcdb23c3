#!/usr/bin/env bash
# Starts the stub servers (stubs/servers: backend REST, ActionCable social socket, translation, and the chat
# server once it is added to StubServers.start) on the app's server setting `server_url`
# (src/main/res/values/strings_start.xml), in the foreground until stopped. Arguments go to mvn (e.g. -o).
set -e
cd "$(dirname "$0")/.."
mvn -B -q "$@" compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "app/target/classes:$(cat app/target/classpath.txt)" servers.StubServers
