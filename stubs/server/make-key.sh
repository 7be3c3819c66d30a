#!/bin/bash
# Makes the stand-in server's TLS key at build time (none is committed): one key whose certificate
# names every host in stubs/server/hosts, in a keystore that the JVM trusts through -Djavax.net.ssl.trustStore.
set -e
out=$1
here=$(dirname "$0")
[ "$out" -nt "$here/hosts" ] && exit 0
# One key per hosts file on this machine, kept outside the checkout: checkouts whose tests run at the
# same time share the ports (see StubServer.start), so they must trust the same certificate.
cache=${XDG_CACHE_HOME:-$HOME/.cache}/stub-server
key=$cache/$(sha256sum "$here/hosts" | cut -c1-16).jks
if [ ! -f "$key" ]; then
    mkdir -p "$cache"
    tmp=$(mktemp -u "$cache/new.XXXXXX")
    san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$here/hosts")
    keytool -genkeypair -keystore "$tmp" -storepass changeit -keypass changeit -alias stub -keyalg RSA -keysize 2048 \
        -validity 3650 -dname CN=localhost -ext "san=dns:localhost,ip:127.0.0.1${san:+,$san}" >/dev/null 2>&1
    mv -n "$tmp" "$key"
    rm -f "$tmp"
fi
mkdir -p "$(dirname "$out")"
cp "$key" "$out"
