#!/usr/bin/env bash
# Device stand-in runner: starts standin/DeviceStandIn.java in a network namespace of its own,
# joined to this machine by a veth pair, so that the program here can bind its UDP ports (4000 and
# 62386) on every address while the stand-in holds 4000 and 62387 on its own address. Run as root.
#   netns.sh up [DEVICES-FILE]  starts it and prints the setting to start the program with
#   netns.sh down               stops it and removes the namespace with its veth pair
# Use the printed setting only while the namespace is up.
set -eu
ns=discover-standin host_ip=198.51.100.1 standin_ip=198.51.100.2
dir=$(cd "$(dirname "$0")" && pwd)
log=/tmp/discover-standin.log pidfile=/tmp/discover-standin.pid

case "${1:-}" in
up)
  ip netns add $ns
  ip link add dsc-host type veth peer name dsc-standin netns $ns
  ip addr add $host_ip/24 dev dsc-host
  ip link set dsc-host up
  ip netns exec $ns ip addr add $standin_ip/24 dev dsc-standin
  ip netns exec $ns ip link set dsc-standin up
  ip netns exec $ns ip route add default via $host_ip
  ip netns exec $ns java "$dir/standin/DeviceStandIn.java" "${2:-$dir/devices.txt}" $standin_ip \
    >$log 2>&1 </dev/null &
  echo $! >$pidfile
  # wait until it is playing (its first line), so the program's first search finds it
  for _ in $(seq 100); do grep -q playing $log 2>/dev/null && break; sleep 0.1; done
  echo "-Ddiscover.broadcast=$standin_ip"
  ;;
down)
  if [ -f $pidfile ]; then
    pid=$(cat $pidfile)
    kill "$pid" 2>/dev/null && tail --pid="$pid" -f /dev/null || true
  fi
  rm -f $pidfile
  ip netns del $ns 2>/dev/null || true
  ;;
*)
  echo "usage: $0 up [DEVICES-FILE] | down" >&2
  exit 2
  ;;
esac
