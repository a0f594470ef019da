#!/bin/sh
# Builds the stand-ins for the SDK's native libraries (see README): libyxartemis.so (the Artemis network
# probes) and libhighavailable.so (the high-availability HTTP requests and host lookups), with the machine's gcc.
# usage: build.sh <output folder> [JDK home]   (the JDK home defaults to JAVA_HOME, then to the javac on the PATH)
set -e
out="$1"
jdk="${2:-$JAVA_HOME}"
[ -n "$jdk" ] || jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
src="$(dirname "$0")"
mkdir -p "$out"
for lib in yxartemis highavailable; do
    gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$src/$lib.c" -lpthread
done
