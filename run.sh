#!/usr/bin/env bash
# Starts the ad server stand-in, then the game in MicroEmulator's window at 240x320, with the
# emulator's HTTP proxy pointing at the stand-in; stops the stand-in when the game closes. The
# Sprite stand-in from stubs/ goes ahead of MicroEmulator's jar on the game's classpath.
set -euo pipefail
cd "$(dirname "$0")"
port=${AD_PORT:-8099}
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
javac -d target/stubs -cp "$(cat target/classpath.txt)" stubs/javax/microedition/lcdui/game/Sprite.java
java -Djava.awt.headless=true stubs/adserver/AdServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (echo > /dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/stubs:target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --resizableDevice 240 320 --appclassloader system MelnoVio.ApplicationMidlet
