// Stand-in for the native library: hashes, public keys, node addresses and node tickets.
use crate::object;
use crate::rt::*;
use std::ffi::c_void;

/// A BLAKE3 hash.
pub struct Hash(pub [u8; 32]);

/// A node id, author id or namespace id: the BLAKE3 hash of its secret key.
pub struct PublicKey(pub [u8; 32]);

#[derive(Clone, PartialEq)]
pub struct NodeAddr {
    pub id: [u8; 32],
    pub relay: Option<String>,
    pub addrs: Vec<String>,
}

pub struct NodeTicket(NodeAddr);

object!(uniffi_iroh_ffi_fn_clone_hash, uniffi_iroh_ffi_fn_free_hash, Hash);
object!(uniffi_iroh_ffi_fn_clone_publickey, uniffi_iroh_ffi_fn_free_publickey, PublicKey);
object!(uniffi_iroh_ffi_fn_clone_nodeaddr, uniffi_iroh_ffi_fn_free_nodeaddr, NodeAddr);
object!(uniffi_iroh_ffi_fn_clone_nodeticket, uniffi_iroh_ffi_fn_free_nodeticket, NodeTicket);

impl Hash {
    pub fn of(data: &[u8]) -> Hash {
        Hash(*blake3::hash(data).as_bytes())
    }
}

/// The public key of a secret key.
pub fn public(secret: &[u8; 32]) -> [u8; 32] {
    Hash::of(secret).0
}

pub fn key32(b: &[u8], what: &str) -> Res<[u8; 32]> {
    if b.len() != 32 {
        return err(format!("{} must be 32 bytes, not {}", what, b.len()));
    }
    let mut k = [0u8; 32];
    k.copy_from_slice(b);
    Ok(k)
}

/// Parses the hex text that keys and hashes print as.
pub fn parse_key(s: &str, what: &str) -> Res<[u8; 32]> {
    match unhex(s.trim()) {
        Some(b) => key32(&b, what),
        None => err(format!("invalid {}: {:?}", what, s)),
    }
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_hash_new(buf: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Hash::of(&R::new(buf).bytes()))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_hash_from_bytes(b: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Hash(key32(&R::new(b).bytes(), "hash")?))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_hash_from_string(s: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Hash(parse_key(&lift_string(s), "hash")?))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_hash_equal(p: *const c_void, o: *const c_void, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(take::<Hash>(p).0 == take::<Hash>(o).0))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_hash_to_bytes(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().bytes(&take::<Hash>(p).0).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_hash_to_hex(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<Hash>(p).0))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_hash_uniffi_trait_display(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    uniffi_iroh_ffi_fn_method_hash_to_hex(p, status)
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_publickey_from_bytes(b: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(PublicKey(key32(&R::new(b).bytes(), "public key")?))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_publickey_from_string(s: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(PublicKey(parse_key(&lift_string(s), "public key")?))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_publickey_equal(p: *const c_void, o: *const c_void, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(take::<PublicKey>(p).0 == take::<PublicKey>(o).0))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_publickey_fmt_short(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<PublicKey>(p).0[..5]))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_publickey_to_bytes(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().bytes(&take::<PublicKey>(p).0).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_publickey_uniffi_trait_display(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<PublicKey>(p).0))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_nodeaddr_new(
    id: *const c_void,
    relay: RustBuffer,
    addrs: RustBuffer,
    status: *mut RustCallStatus,
) -> *const c_void {
    call(status, || {
        let (id, relay) = (take::<PublicKey>(id).0, R::new(relay).opt(|r| r.string()));
        Ok(obj(NodeAddr { id, relay, addrs: R::new(addrs).list(|r| r.string()) }))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodeaddr_direct_addresses(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().list(take::<NodeAddr>(p).addrs.iter(), |w, a| { w.str(a); }).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodeaddr_equal(p: *const c_void, o: *const c_void, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(*take::<NodeAddr>(p) == *take::<NodeAddr>(o)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodeaddr_relay_url(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().opt(take::<NodeAddr>(p).relay.as_ref(), |w, u| { w.str(u); }).buf()))
}

// A ticket is "node" and the hex of: the node id, a byte saying whether a relay url follows, then
// the relay url and the direct addresses as lines.
fn ticket_text(a: &NodeAddr) -> String {
    let mut b = a.id.to_vec();
    b.push(a.relay.is_some() as u8);
    let lines: Vec<&str> = a.relay.iter().chain(a.addrs.iter()).map(|s| s.as_str()).collect();
    b.extend_from_slice(lines.join("\n").as_bytes());
    format!("node{}", hex(&b))
}

fn parse_ticket(s: &str) -> Option<NodeAddr> {
    let b = unhex(s.trim().strip_prefix("node")?)?;
    if b.len() < 33 || b[32] > 1 {
        return None;
    }
    let text = String::from_utf8(b[33..].to_vec()).ok()?;
    let mut lines: Vec<String> = if text.is_empty() { vec![] } else { text.split('\n').map(String::from).collect() };
    let relay = if b[32] == 1 { Some(if lines.is_empty() { String::new() } else { lines.remove(0) }) } else { None };
    Some(NodeAddr { id: key32(&b[..32], "node id").ok()?, relay, addrs: lines })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_nodeticket_new(a: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(NodeTicket(take::<NodeAddr>(a).as_ref().clone()))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_nodeticket_parse(s: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || {
        let s = lift_string(s);
        parse_ticket(&s).map(|a| obj(NodeTicket(a))).ok_or_else(|| IrohError::new(format!("invalid node ticket: {:?}", s)))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodeticket_node_addr(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(take::<NodeTicket>(p).0.clone())))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodeticket_uniffi_trait_display(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&ticket_text(&take::<NodeTicket>(p).0))))
}
