#!/bin/sh
# Starts one of the multi-file programs after "mvn install":
#   003_test/bin/multifile.sh testInfo   (or template, testAutentica, testFirma, testApri,
#                                         testInvio, testDownload, testGenera)
# The install folder is 003_test: settings in config/, logs in log/. MF_JRE is the folder of the
# JRE that runs the programs (testInfo rewrites it); empty means the java on the PATH.
MF_JRE=
cd "$(dirname "$0")/.." || exit 1
JAVA=java
if [ -n "$MF_JRE" ] && [ -x "$MF_JRE/java" ]; then JAVA="$MF_JRE/java"; fi
exec "$JAVA" -Dmultifile.path="$PWD" $MF_OPTS -cp "target/classes:$(cat target/classpath.txt)" "it.talvalix.telematici.multifile.test.${1:-testInfo}"
