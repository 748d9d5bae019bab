// Stand-in for the native library: nodes, the process-wide registry that is the network, and the
// Iroh, Node and Net objects.
use crate::keys::{self, NodeAddr, PublicKey};
use crate::object;
use crate::rt::*;
use std::collections::{BTreeMap, HashMap};
use std::ffi::c_void;
use std::path::PathBuf;
use std::sync::atomic::{AtomicBool, AtomicU8, Ordering};
use std::sync::{Arc, Mutex};
use std::time::{Duration, Instant};

/// One running node. Each module keeps its part of the node's state in its own field.
pub struct Node {
    pub id: [u8; 32],
    pub blobs: crate::blobs::Store,
    pub docs: crate::docs::Store,
    pub gossip: crate::gossip::State,
    pub conn: crate::conn::State,
    /// NodeOptions.enableDocs: when false, docs and authors calls fail.
    pub docs_enabled: bool,
    /// NodeOptions.blobEvents.
    pub blob_events: Option<Foreign<VTable1>>,
    /// NodeOptions.protocols: each ALPN with its ProtocolCreator.
    pub protocols: Vec<(Vec<u8>, Foreign<VTableCreator>)>,
    /// Run once, in order, when the node shuts down.
    pub on_shutdown: Mutex<Vec<Box<dyn FnOnce() + Send>>>,
    addrs: Vec<String>,
    alive: AtomicBool,
    remotes: Mutex<HashMap<[u8; 32], Remote>>,
    counters: Mutex<BTreeMap<String, u64>>,
}

struct Remote {
    relay: Option<String>,
    addrs: Vec<String>,
    last_used: Option<Instant>,
}

/// The objects that Iroh's getters hand out, for the modules that define their methods.
pub struct Authors(pub Arc<Node>);
pub struct Blobs(pub Arc<Node>);
pub struct Docs(pub Arc<Node>);
pub struct Gossip(pub Arc<Node>);
pub struct Tags(pub Arc<Node>);

pub struct NodeStatus(NodeAddr);

pub enum ConnectionType {
    Direct(String),
    None,
}

pub struct DirectAddrInfo {
    addr: String,
    last_payload: Option<Duration>,
}

object!(uniffi_iroh_ffi_fn_clone_iroh, uniffi_iroh_ffi_fn_free_iroh, Node);
object!(uniffi_iroh_ffi_fn_clone_node, uniffi_iroh_ffi_fn_free_node, Node);
object!(uniffi_iroh_ffi_fn_clone_net, uniffi_iroh_ffi_fn_free_net, Node);
object!(uniffi_iroh_ffi_fn_clone_authors, uniffi_iroh_ffi_fn_free_authors, Authors);
object!(uniffi_iroh_ffi_fn_clone_blobs, uniffi_iroh_ffi_fn_free_blobs, Blobs);
object!(uniffi_iroh_ffi_fn_clone_docs, uniffi_iroh_ffi_fn_free_docs, Docs);
object!(uniffi_iroh_ffi_fn_clone_gossip, uniffi_iroh_ffi_fn_free_gossip, Gossip);
object!(uniffi_iroh_ffi_fn_clone_tags, uniffi_iroh_ffi_fn_free_tags, Tags);
object!(uniffi_iroh_ffi_fn_clone_nodestatus, uniffi_iroh_ffi_fn_free_nodestatus, NodeStatus);
object!(uniffi_iroh_ffi_fn_clone_connectiontype, uniffi_iroh_ffi_fn_free_connectiontype, ConnectionType);
object!(uniffi_iroh_ffi_fn_clone_directaddrinfo, uniffi_iroh_ffi_fn_free_directaddrinfo, DirectAddrInfo);

fn registry() -> &'static Mutex<HashMap<[u8; 32], Arc<Node>>> {
    static mut REGISTRY: *const Mutex<HashMap<[u8; 32], Arc<Node>>> = std::ptr::null();
    static INIT: std::sync::Once = std::sync::Once::new();
    unsafe {
        INIT.call_once(|| REGISTRY = Box::into_raw(Box::new(Mutex::new(HashMap::new()))));
        &*REGISTRY
    }
}

/// The running node with this id, or an IrohError saying that it is not reachable.
pub fn lookup(id: &[u8; 32]) -> Result<Arc<Node>, crate::rt::IrohError> {
    registry()
        .lock()
        .unwrap()
        .get(id)
        .cloned()
        .ok_or_else(|| crate::rt::IrohError::new(format!("node {} is not reachable", crate::rt::hex(id))))
}

static METRICS: AtomicBool = AtomicBool::new(false);
// LogLevel's wire index: 1 trace .. 5 error, 6 off.
static LOG_LEVEL: AtomicU8 = AtomicU8::new(6);

/// Writes a line to stderr when `level` (1 trace .. 5 error) is at or above the level set.
pub fn log(level: u8, msg: &str) {
    if level >= LOG_LEVEL.load(Ordering::SeqCst) {
        let name = ["TRACE", "DEBUG", "INFO", "WARN", "ERROR"][(level as usize).clamp(1, 5) - 1];
        eprintln!("{} iroh_ffi: {}", name, msg);
    }
}

impl Node {
    /// Fails once the node has shut down; else counts one call of this kind for stats().
    pub fn live(&self, kind: &str) -> Res<()> {
        if !self.alive.load(Ordering::SeqCst) {
            return err(format!("node {} has shut down", hex(&self.id)));
        }
        log(1, &format!("node {}: {}", &hex(&self.id)[..10], kind));
        if METRICS.load(Ordering::SeqCst) {
            *self.counters.lock().unwrap().entry(kind.to_string()).or_insert(0) += 1;
        }
        Ok(())
    }

    /// This node's own address.
    pub fn addr(&self) -> NodeAddr {
        NodeAddr { id: self.id, relay: None, addrs: self.addrs.clone() }
    }

    /// Records that this node has just talked to `peer` (for remoteInfo).
    pub fn saw(&self, peer: &Node) {
        self.remember(&peer.addr(), true)
    }

    fn remember(&self, a: &NodeAddr, used: bool) {
        let mut t = self.remotes.lock().unwrap();
        let r = t.entry(a.id).or_insert(Remote { relay: None, addrs: vec![], last_used: None });
        r.relay = a.relay.clone().or_else(|| r.relay.take());
        for x in &a.addrs {
            if !r.addrs.contains(x) {
                r.addrs.push(x.clone());
            }
        }
        if used {
            r.last_used = Some(Instant::now());
        }
    }

    fn remote_info(&self, w: &mut W, id: &[u8; 32], r: &Remote) {
        let since = r.last_used.map(|t| t.elapsed());
        let ct = match (since, r.addrs.first()) {
            (Some(_), Some(a)) => ConnectionType::Direct(a.clone()),
            _ => ConnectionType::None,
        };
        w.obj(obj(PublicKey(*id))).opt(r.relay.as_ref(), |w, u| { w.str(u); });
        w.list(r.addrs.iter(), |w, a| { w.obj(obj(DirectAddrInfo { addr: a.clone(), last_payload: since })); });
        w.obj(obj(ct)).u8(0).opt(since, |w, d| { w.duration(d); });
    }
}

struct Options {
    secret: Option<[u8; 32]>,
    docs_enabled: bool,
    addrs: Vec<String>,
    blob_events: Option<Foreign<VTable1>>,
    protocols: Vec<(Vec<u8>, Foreign<VTableCreator>)>,
}

fn options(buf: Option<RustBuffer>) -> Res<Options> {
    let mut o = Options { secret: None, docs_enabled: true, addrs: vec![], blob_events: None, protocols: vec![] };
    let mut r = match buf {
        Some(b) => R::new(b),
        None => return Ok(o),
    };
    r.opt(|r| r.u64());
    o.blob_events = r.opt(|r| Foreign::new(r.u64() as *const c_void, &VT_BLOB_PROVIDE_EVENT));
    o.docs_enabled = r.bool();
    let (v4, v6) = (r.opt(|r| r.string()), r.opt(|r| r.string()));
    r.opt(|r| r.i32());
    let secret = r.opt(|r| r.bytes());
    let protocols = r.opt(|r| r.list(|r| (r.bytes(), Foreign::new(r.u64() as *const c_void, &VT_PROTOCOL_CREATOR))));
    o.protocols = protocols.unwrap_or_default();
    if let Some(a) = v4.as_ref().filter(|a| a.parse::<std::net::SocketAddrV4>().is_err()) {
        return err(format!("invalid ipv4 address: {}", a));
    }
    if let Some(a) = v6.as_ref().filter(|a| a.parse::<std::net::SocketAddrV6>().is_err()) {
        return err(format!("invalid ipv6 address: {}", a));
    }
    o.addrs = v4.into_iter().chain(v6).collect();
    o.secret = match secret {
        Some(s) => Some(keys::key32(&s, "secret key")?),
        None => None,
    };
    Ok(o)
}

fn start(o: Options, path: Option<PathBuf>) -> Res<Ptr> {
    let mut secret = o.secret;
    if let Some(p) = &path {
        let file = p.join("secret.key");
        let io = |e: std::io::Error| IrohError::new(format!("{}: {}", p.display(), e));
        std::fs::create_dir_all(p).map_err(io)?;
        match std::fs::read(&file) {
            Ok(k) => secret = Some(keys::key32(&k, "stored secret key")?),
            Err(_) => {
                let k = secret.unwrap_or_else(random32);
                std::fs::write(&file, k).map_err(io)?;
                secret = Some(k);
            }
        }
    }
    let secret = secret.unwrap_or_else(random32);
    let node = Arc::new(Node {
        id: keys::public(&secret),
        blobs: crate::blobs::Store(crate::persist::Saved::open(&path, "blobs")?),
        docs: crate::docs::Store(crate::persist::Saved::open(&path, "docs")?),
        gossip: Default::default(),
        conn: Default::default(),
        docs_enabled: o.docs_enabled,
        blob_events: o.blob_events,
        protocols: o.protocols,
        on_shutdown: Mutex::new(vec![]),
        addrs: o.addrs,
        alive: AtomicBool::new(true),
        remotes: Mutex::new(HashMap::new()),
        counters: Mutex::new(BTreeMap::new()),
    });
    crate::conn::start(&node)?;
    registry().lock().unwrap().insert(node.id, node.clone());
    log(3, &format!("node {} started", hex(&node.id)));
    Ok(share(&node))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_iroh_memory() -> u64 {
    spawn(|| start(options(None)?, None))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_iroh_memory_with_options(o: RustBuffer) -> u64 {
    let o = options(Some(o));
    spawn(move || start(o?, None))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_iroh_persistent(path: RustBuffer) -> u64 {
    let path = lift_string(path);
    spawn(move || start(options(None)?, Some(path.into())))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_iroh_persistent_with_options(path: RustBuffer, o: RustBuffer) -> u64 {
    let (path, o) = (lift_string(path), options(Some(o)));
    spawn(move || start(o?, Some(path.into())))
}

macro_rules! getters {
    ($($f:ident => $e:expr;)*) => {$(
        #[no_mangle]
        pub extern "C" fn $f(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
            call(status, || Ok($e(take::<Node>(p))))
        }
    )*};
}

getters! {
    uniffi_iroh_ffi_fn_method_iroh_authors => |n| obj(Authors(n));
    uniffi_iroh_ffi_fn_method_iroh_blobs => |n| obj(Blobs(n));
    uniffi_iroh_ffi_fn_method_iroh_docs => |n| obj(Docs(n));
    uniffi_iroh_ffi_fn_method_iroh_gossip => |n| obj(Gossip(n));
    uniffi_iroh_ffi_fn_method_iroh_tags => |n| obj(Tags(n));
    uniffi_iroh_ffi_fn_method_iroh_net => |n: Arc<Node>| share(&n);
    uniffi_iroh_ffi_fn_method_iroh_node => |n: Arc<Node>| share(&n);
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_node_shutdown(p: *const c_void) -> u64 {
    let n = take::<Node>(p);
    spawn(move || {
        n.live("node")?;
        n.alive.store(false, Ordering::SeqCst);
        (n.blobs.0.stop(), n.docs.0.stop());
        let mut reg = registry().lock().unwrap();
        if reg.get(&n.id).map_or(false, |x| Arc::ptr_eq(x, &n)) {
            reg.remove(&n.id);
        }
        drop(reg);
        let hooks = std::mem::take(&mut *n.on_shutdown.lock().unwrap());
        hooks.into_iter().for_each(|h| h());
        log(3, &format!("node {} shut down", hex(&n.id)));
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_node_stats(p: *const c_void) -> u64 {
    let n = take::<Node>(p);
    spawn(move || {
        n.live("node")?;
        let c = n.counters.lock().unwrap();
        Ok(W::new().list(c.iter(), |w, (k, v)| { w.str(k).u64(*v).str(&format!("calls of kind {}", k)); }).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_node_status(p: *const c_void) -> u64 {
    let n = take::<Node>(p);
    spawn(move || n.live("node").map(|_| obj(NodeStatus(n.addr()))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodestatus_listen_addrs(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().list(take::<NodeStatus>(p).0.addrs.iter(), |w, a| { w.str(a); }).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodestatus_node_addr(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(take::<NodeStatus>(p).0.clone())))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodestatus_rpc_addr(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    drop(take::<NodeStatus>(p));
    call(status, || Ok(W::new().u8(0).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_nodestatus_version(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    drop(take::<NodeStatus>(p));
    call(status, || Ok(string_buf(env!("CARGO_PKG_VERSION"))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_net_add_node_addr(p: *const c_void, a: *const c_void) -> u64 {
    let (n, a) = (take::<Node>(p), take::<NodeAddr>(a));
    spawn(move || n.live("net").map(|_| n.remember(&a, false)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_net_home_relay(p: *const c_void) -> u64 {
    let n = take::<Node>(p);
    spawn(move || n.live("net").map(|_| W::new().u8(0).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_net_node_addr(p: *const c_void) -> u64 {
    let n = take::<Node>(p);
    spawn(move || n.live("net").map(|_| obj(n.addr())))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_net_node_id(p: *const c_void) -> u64 {
    let n = take::<Node>(p);
    spawn(move || n.live("net").map(|_| string_buf(&hex(&n.id))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_net_remote_info(p: *const c_void, id: *const c_void) -> u64 {
    let (n, id) = (take::<Node>(p), take::<PublicKey>(id).0);
    spawn(move || {
        n.live("net")?;
        let t = n.remotes.lock().unwrap();
        Ok(W::new().opt(t.get(&id), |w, r| n.remote_info(w, &id, r)).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_net_remote_info_list(p: *const c_void) -> u64 {
    let n = take::<Node>(p);
    spawn(move || {
        n.live("net")?;
        let t = n.remotes.lock().unwrap();
        Ok(W::new().list(t.iter(), |w, (id, r)| n.remote_info(w, id, r)).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_connectiontype_type(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    let i = match *take::<ConnectionType>(p) {
        ConnectionType::Direct(_) => 1,
        ConnectionType::None => 4,
    };
    call(status, || Ok(W::new().i32(i).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_connectiontype_as_direct(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || match &*take::<ConnectionType>(p) {
        ConnectionType::Direct(a) => Ok(string_buf(a)),
        ConnectionType::None => err("not a direct connection"),
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_connectiontype_as_relay(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    drop(take::<ConnectionType>(p));
    call(status, || err::<RustBuffer>("not a relay connection"))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_connectiontype_as_mixed(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    drop(take::<ConnectionType>(p));
    call(status, || err::<RustBuffer>("not a mixed connection"))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_directaddrinfo_addr(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&take::<DirectAddrInfo>(p).addr)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_directaddrinfo_last_control(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    drop(take::<DirectAddrInfo>(p));
    call(status, || Ok(W::new().u8(0).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_directaddrinfo_last_payload(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().opt(take::<DirectAddrInfo>(p).last_payload, |w, d| { w.duration(d); }).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_directaddrinfo_latency(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    drop(take::<DirectAddrInfo>(p));
    call(status, || Ok(W::new().u8(0).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_func_set_log_level(level: RustBuffer, status: *mut RustCallStatus) {
    call(status, || Ok(LOG_LEVEL.store(R::new(level).i32() as u8, Ordering::SeqCst)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_func_start_metrics_collection(status: *mut RustCallStatus) {
    call(status, || Ok(METRICS.store(true, Ordering::SeqCst)))
}
