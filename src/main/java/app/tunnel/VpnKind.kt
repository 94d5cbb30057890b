package app.tunnel

// The kind of a VPN config, detected from its text.
enum class VpnKind { WIREGUARD, OPENVPN, UNKNOWN }
