#!/bin/sh
# Starts the desktop installed by p2 from its install folder (the working directory, where
# Application reads config/defaultrcpconfig.xml and PatchLauncher patches). The workspace is the
# first argument (-data), ~/desktop-workspace by default. Exit code 23 (a restart asked by the
# workbench) starts it again, as the native launcher does.
cd "$(dirname "$0")" || exit 1
LAUNCHER=$(ls plugins/org.eclipse.equinox.launcher_*.jar)
while :; do
java $DESKTOP_OPTS -jar "$LAUNCHER" -data "${1:-$HOME/desktop-workspace}" \
  -eclipse.keyring "$PWD/secure_storage" -nosplash -consoleLog
code=$?
[ "$code" -eq 23 ] || exit "$code"
done
