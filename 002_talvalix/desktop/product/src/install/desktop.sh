#!/bin/sh
# Starts the desktop from its install folder (the working directory, where Application reads
# config/defaultrcpconfig.xml and PatchLauncher patches). The workspace is the first argument
# (-data), ~/desktop-workspace by default. Exit code 23 (a restart asked by the workbench) starts
# it again, as the native launcher does.
cd "$(dirname "$0")" || exit 1
OSGI=$(ls plugins/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls plugins/org.eclipse.equinox.launcher-[0-9]*.jar)
while :; do
java -Dosgi.framework="file:$PWD/$OSGI" $DESKTOP_OPTS -jar "$LAUNCHER" \
  -configuration "$PWD/configuration" -data "${1:-$HOME/desktop-workspace}" \
  -application it.talvalix.telematico.application.application -product it.talvalix.telematico.application.product \
  -eclipse.keyring "$PWD/secure_storage" -nosplash -consoleLog -clean
code=$?
[ "$code" -eq 23 ] || exit "$code"
done
