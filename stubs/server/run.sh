#!/usr/bin/env bash
# Stand-in for the app's servers: starts stubs/server/NewsServer.java on ports 80/443, runs the given
# command (e.g. stubs/server/run.sh mvn -B test; with no command it just serves), stops the server and exits with the command's code.
# Run from the repo root. Makes target/server/keystore.p12 (self-signed, SAN = every host in stubs/hosts)
# and target/server/truststore.jks (password changeit) with keytool when absent. Log: target/server/server.log.
set -u
cd "$(dirname "$0")/../.."
out=target/server
pass=changeit
mkdir -p "$out"
if [ ! -f "$out/keystore.p12" ] || [ ! -f "$out/truststore.jks" ]; then
  rm -f "$out/keystore.p12" "$out/truststore.jks" "$out/server.crt"
  san=$(awk '$1 == "127.0.0.1" { printf "dns:%s,", $2 }' stubs/hosts)ip:127.0.0.1
  keytool -genkeypair -keystore "$out/keystore.p12" -storetype PKCS12 -storepass "$pass" -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=news-app stand-in" -ext "san=$san" || exit 1
  keytool -exportcert -rfc -keystore "$out/keystore.p12" -storepass "$pass" -alias server -file "$out/server.crt" || exit 1
  keytool -importcert -noprompt -keystore "$out/truststore.jks" -storetype JKS -storepass "$pass" \
    -alias news-app-stand-in -file "$out/server.crt" || exit 1
fi
[ -f "$out/server.crt" ] || keytool -exportcert -rfc -keystore "$out/keystore.p12" -storepass "$pass" -alias server -file "$out/server.crt"

java -Djava.awt.headless=true stubs/server/NewsServer.java stubs/server/data "$out/keystore.p12" "$pass" \
  > "$out/server.log" 2>&1 &
server=$!
trap 'kill "$server" 2>/dev/null; wait "$server" 2>/dev/null' EXIT
trap 'exit 130' INT TERM

for _ in $(seq 1 60); do
  curl -sf -o /dev/null --resolve www.news-app.example:443:127.0.0.1 --cacert "$out/server.crt" \
    https://www.news-app.example/appli/version && break
  kill -0 "$server" 2>/dev/null || { echo "stand-in server failed to start, see $out/server.log" >&2; exit 1; }
  sleep 0.5
done
curl -sf -o /dev/null http://localhost/_log || { echo "stand-in server does not answer, see $out/server.log" >&2; exit 1; }

if [ $# -eq 0 ]; then
  echo "stand-in server running (pid $server); Ctrl-C stops it"
  wait "$server"
  exit $?
fi
"$@"
exit $?
