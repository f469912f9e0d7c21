#!/usr/bin/env bash
# Builds the MIDlet suite and opens it in MicroEmulator with a 240x320 screen.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package
if [ "${1:-}" = community ]; then
  # the community example MIDlet, with the settings of src/main/jad/community.jad
  exec java -cp target/microemulator.jar org.microemu.app.Main --resizableDevice 240 320 \
    --appclasspath target/tank-battle-1.0.0.jar platform.CommunityExample --propertiesjad src/main/jad/community.jad
fi
exec java -cp target/microemulator.jar org.microemu.app.Main --resizableDevice 240 320 target/tank-battle-1.0.0.jar
