#!/bin/bash
# Starts the desktop installed by p2 from its install folder (the working directory, where
# Application reads config/defaultrcpconfig.xml and PatchLauncher patches). The workspace is the
# first argument (-data), ~/desktop-workspace by default. As the native launcher does, every start
# reads DesktopTelematico.ini, one argument a line: the lines before -vmargs go to the application,
# those after it to the JVM (DESKTOP_OPTS follows them). Exit code 23 (a restart asked by the
# workbench) starts it again.
cd "$(dirname "$0")" || exit 1
LAUNCHER=$(ls plugins/org.eclipse.equinox.launcher_*.jar)
while :; do
APP=() VM=() vm=
while IFS= read -r arg || [ -n "$arg" ]; do
  if [ "$arg" = -vmargs ]; then vm=1; elif [ -z "$arg" ]; then :; elif [ "$vm" ]; then VM+=("$arg"); else APP+=("$arg"); fi
done < DesktopTelematico.ini
java "${VM[@]}" $DESKTOP_OPTS -jar "$LAUNCHER" "${APP[@]}" -data "${1:-$HOME/desktop-workspace}" \
  -eclipse.keyring "$PWD/secure_storage" -consoleLog
code=$?
[ "$code" -eq 23 ] || exit "$code"
done
