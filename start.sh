#!/bin/sh
# Starts the game under its host (Robolectric) through src/test/java/net/CyvoLia/GameRunner.java.
# Commands are read from standard input, one a line (see README.md).
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/aar/classes.jar:$(cat target/classpath.txt)" \
  org.junit.runner.JUnitCore net.CyvoLia.GameRunner
