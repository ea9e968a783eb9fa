#!/usr/bin/env bash
# Makes the store page stand-in's TLS key (server.p12) and the trust store the tests' JVM uses (trust.p12).
set -euo pipefail
cd "$(dirname "$0")/.."; D=target/tls
[ -s $D/trust.p12 ] && exit 0
mkdir -p $D; rm -f $D/*
keytool -genkeypair -alias play -keyalg RSA -keysize 2048 -validity 3650 -dname CN=play.google.com \
  -ext SAN=dns:play.google.com -storetype PKCS12 -keystore $D/server.p12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias play -keystore $D/server.p12 -storepass changeit -file $D/play.pem
keytool -importcert -noprompt -alias play -file $D/play.pem -storetype PKCS12 -keystore $D/trust.p12 -storepass changeit
