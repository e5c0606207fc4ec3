# Test helper: prints "destination length" for each UDP packet sent to port 1988 on this machine.
# Smart-config puts its data in multicast destination addresses. A Java socket hears only the groups
# it joined itself; this socket (IP_MULTICAST_ALL left on) hears every group that the sender joins.
import socket

IP_PKTINFO = 8
s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
s.setsockopt(socket.IPPROTO_IP, IP_PKTINFO, 1)
s.bind(('', 1988))
print("listening", flush=True)
while True:
    data, ancillary, flags, sender = s.recvmsg(2048, 64)
    for level, kind, info in ancillary:
        if level == socket.IPPROTO_IP and kind == IP_PKTINFO:
            print(socket.inet_ntoa(info[8:12]), len(data), flush=True)
