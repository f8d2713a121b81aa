#!/bin/sh
# Builds the stand-ins of the two native libraries (libengine.so, libMapEngine.so) with the
# machine's gcc into the folder given (default: target/native). Tests find them through
# -Djava.library.path=<that folder>.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-target/native}
mkdir -p "$OUT"
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
INC="-I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
gcc -shared -fPIC -O2 $INC -o "$OUT/libengine.so" "$HERE/engine.c"
gcc -shared -fPIC -O2 $INC -o "$OUT/libMapEngine.so" "$HERE/MapEngine.c"
