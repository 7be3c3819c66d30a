#!/bin/bash
# Makes the stand-in server's TLS key at build time (none is committed): one key whose certificate
# names every host in stubs/server/hosts, in a keystore that the JVM trusts through -Djavax.net.ssl.trustStore.
set -e
out=$1
here=$(dirname "$0")
[ "$out" -nt "$here/hosts" ] && exit 0
rm -f "$out"
mkdir -p "$(dirname "$out")"
san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$here/hosts")
keytool -genkeypair -keystore "$out" -storepass changeit -keypass changeit -alias stub -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=localhost -ext "san=dns:localhost,ip:127.0.0.1${san:+,$san}" >/dev/null 2>&1
