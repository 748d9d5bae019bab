// Stand-in for the native library: live sync of documents between the nodes of this process (the
// registry is the network), doc tickets, LiveEvents and the SubscribeCallback object.
//
// Two nodes syncing a document list each other as peers. A sync sends each side every entry the
// other lacks; after it, every entry a node inserts itself goes to its peers at once, and a node
// passes an entry it takes on to its other peers. Content is fetched from the sender as the
// receiver's download policy allows.
use crate::docs::{docs_on, doc_obj, Doc, Document, Entry};
use crate::keys::{self, Hash, NodeAddr, PublicKey};
use crate::node::{lookup, Docs, Node};
use crate::object;
use crate::rt::*;
use std::ffi::c_void;
use std::sync::Arc;
use std::time::SystemTime;

#[derive(Clone)]
pub enum LiveEvent {
    InsertLocal(Entry),
    /// From, the entry, its ContentStatus index (1 complete, 2 incomplete, 3 missing).
    InsertRemote([u8; 32], Entry, i32),
    ContentReady([u8; 32]),
    NeighborUp([u8; 32]),
    NeighborDown([u8; 32]),
    /// Peer, whether this side connected, started, finished, the error if it failed.
    SyncFinished([u8; 32], bool, SystemTime, SystemTime, Option<String>),
}

/// The capability (the namespace secret for write, else the namespace id) and a node holding it.
pub struct DocTicket {
    write: bool,
    key: [u8; 32],
    addr: NodeAddr,
}

object!(uniffi_iroh_ffi_fn_clone_liveevent, uniffi_iroh_ffi_fn_free_liveevent, LiveEvent);
object!(uniffi_iroh_ffi_fn_clone_docticket, uniffi_iroh_ffi_fn_free_docticket, DocTicket);
object!(uniffi_iroh_ffi_fn_clone_subscribecallback, uniffi_iroh_ffi_fn_free_subscribecallback, Foreign<VTable1>);

fn with<T>(n: &Node, ns: &[u8; 32], f: impl FnOnce(&mut Document) -> T) -> Res<T> {
    match n.docs.lock().docs.get_mut(ns) {
        Some(d) => Ok(f(d)),
        None => err(format!("document {} not found on node {}", hex(ns), hex(&n.id))),
    }
}

/// Calls each subscriber of the document with the event, outside the store's lock.
fn emit(n: &Node, ns: &[u8; 32], ev: LiveEvent) {
    for s in with(n, ns, |d| d.subscribers.clone()).unwrap_or_default() {
        let _ = s.call(obj(ev.clone()));
    }
}

/// Makes the document call `local` with each entry this node inserts itself, and its peers drop
/// this node, as on leave, when the node shuts down.
fn attach(n: &Arc<Node>, ns: &[u8; 32]) -> Res<()> {
    let (node, gone, id) = (Arc::downgrade(n), Arc::downgrade(n), *ns);
    with(n, ns, |d| {
        if d.hooks.is_empty() {
            d.hooks.push(Arc::new(move |e: &Entry| {
                if let Some(n) = node.upgrade() {
                    local(&n, e)
                }
            }));
            n.on_shutdown.lock().unwrap().push(Box::new(move || {
                if let Some(n) = gone.upgrade() {
                    for peer in with(&n, &id, |d| std::mem::take(&mut d.peers)).unwrap_or_default() {
                        part(&n, &id, &peer);
                    }
                }
            }));
        }
    })
}

fn local(n: &Arc<Node>, e: &Entry) {
    emit(n, &e.namespace, LiveEvent::InsertLocal(e.clone()));
    for p in with(n, &e.namespace, |d| if d.sync { d.peers.clone() } else { vec![] }).unwrap_or_default() {
        send(n, p, e);
    }
}

/// Sends an entry to a peer; a peer no longer reachable is dropped.
fn send(n: &Arc<Node>, peer: [u8; 32], e: &Entry) {
    match lookup(&peer) {
        Ok(p) => receive(&p, n, e.clone()),
        Err(_) => {
            if with(n, &e.namespace, |d| unlink(d, &peer)).unwrap_or(false) {
                emit(n, &e.namespace, LiveEvent::NeighborDown(peer));
            }
        }
    }
}

/// Takes an entry from a peer: keeps it if newer, fetches its content as the policy allows, and
/// passes it on to the other peers.
fn receive(n: &Arc<Node>, from: &Arc<Node>, e: Entry) {
    let ns = e.namespace;
    let policy = match with(n, &ns, |d| d.policy.clone()) {
        Ok(p) => p,
        Err(_) => return,
    };
    if !n.docs.insert_remote(e.clone()).unwrap_or(false) {
        return;
    }
    let status = if n.blobs.has(&e.hash) {
        1
    } else if n.blobs.lock().partial.contains_key(&e.hash) {
        2
    } else {
        3
    };
    emit(n, &ns, LiveEvent::InsertRemote(from.id, e.clone(), status));
    if status != 1 && policy.wants(&e.key) {
        if let Ok(data) = from.blobs.get(&e.hash) {
            n.blobs.put(data);
            emit(n, &ns, LiveEvent::ContentReady(e.hash));
        }
    }
    for p in with(n, &ns, |d| d.peers.clone()).unwrap_or_default() {
        if p != from.id {
            send(n, p, &e);
        }
    }
}

fn link(d: &mut Document, peer: [u8; 32]) -> bool {
    let new = !d.peers.contains(&peer);
    if new {
        d.peers.push(peer);
    }
    new
}

fn unlink(d: &mut Document, peer: &[u8; 32]) -> bool {
    let had = d.peers.contains(peer);
    d.peers.retain(|p| p != peer);
    had
}

/// Makes `peer` drop `n` from the document's peers, telling it NeighborDown if it had it.
fn part(n: &Node, ns: &[u8; 32], peer: &[u8; 32]) {
    if let Ok(p) = lookup(peer) {
        if with(&p, ns, |d| unlink(d, &n.id)).unwrap_or(false) {
            emit(&p, ns, LiveEvent::NeighborDown(n.id));
        }
    }
}

/// Syncs the document with a peer that holds it in live sync, and keeps the two linked.
fn connect(n: &Arc<Node>, ns: &[u8; 32], peer: [u8; 32]) -> Res<()> {
    if peer == n.id {
        return Ok(());
    }
    let p = lookup(&peer)?;
    docs_on(&p)?;
    let started = SystemTime::now();
    // Each side links the other in the step that copies its entries, so an entry it inserts after
    // the copy goes to the other live.
    let (p_new, theirs): (bool, Vec<Entry>) = with(&p, ns, |d| if d.sync { Some((link(d, n.id), d.entries.values().cloned().collect())) } else { None })
        .ok()
        .flatten()
        .ok_or_else(|| IrohError::new(format!("node {} does not sync document {}", hex(&peer), hex(ns))))?;
    let (n_new, ours): (bool, Vec<Entry>) = with(n, ns, |d| (link(d, peer), d.entries.values().cloned().collect()))?;
    n.saw(&p);
    p.saw(n);
    if n_new {
        emit(n, ns, LiveEvent::NeighborUp(peer));
    }
    if p_new {
        emit(&p, ns, LiveEvent::NeighborUp(n.id));
    }
    theirs.into_iter().for_each(|e| receive(n, &p, e));
    ours.into_iter().for_each(|e| receive(&p, n, e));
    let finished = SystemTime::now();
    emit(n, ns, LiveEvent::SyncFinished(peer, true, started, finished, None));
    emit(&p, ns, LiveEvent::SyncFinished(n.id, false, started, finished, None));
    Ok(())
}

/// Turns live sync on for the document and syncs with each peer.
fn start(n: &Arc<Node>, ns: &[u8; 32], peers: Vec<[u8; 32]>) -> Res<()> {
    attach(n, ns)?;
    with(n, ns, |d| d.sync = true)?;
    peers.into_iter().try_for_each(|p| connect(n, ns, p))
}

fn subscribe(n: &Arc<Node>, ns: &[u8; 32], cb: Foreign<VTable1>) -> Res<()> {
    attach(n, ns)?;
    with(n, ns, |d| d.subscribers.push(Arc::new(cb)))
}

fn doc<T: IntoFfi, F: FnOnce(&Arc<Node>, &[u8; 32]) -> Res<T> + Send + 'static>(p: *const c_void, f: F) -> u64 {
    let d = take::<Doc>(p);
    spawn(move || {
        d.check()?;
        f(&d.node, &d.ns)
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_share(p: *const c_void, mode: RustBuffer, opts: RustBuffer) -> u64 {
    let (write, opts) = (R::new(mode).i32() == 2, R::new(opts).i32());
    doc(p, move |n, ns| {
        let secret = with(n, ns, |d| d.secret)?;
        let key = match (write, secret) {
            (false, _) => *ns,
            (true, Some(s)) => s,
            (true, None) => return err(format!("document {} is read only and cannot be shared for writing", hex(ns))),
        };
        start(n, ns, vec![])?;
        let mut addr = n.addr();
        if opts == 1 || opts == 3 {
            addr.addrs.clear();
        }
        Ok(obj(DocTicket { write, key, addr }))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_subscribe(p: *const c_void, cb: *const c_void) -> u64 {
    let cb = Foreign::new(cb, &VT_SUBSCRIBE);
    doc(p, move |n, ns| subscribe(n, ns, cb))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_start_sync(p: *const c_void, peers: RustBuffer) -> u64 {
    let peers: Vec<[u8; 32]> = R::new(peers).list(|r| r.obj::<NodeAddr>().id);
    doc(p, move |n, ns| start(n, ns, peers))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_get_sync_peers(p: *const c_void) -> u64 {
    doc(p, |n, ns| {
        let peers = with(n, ns, |d| if d.sync { Some(d.peers.clone()) } else { None })?;
        Ok(W::new().opt(peers, |w, ps| { w.list(ps.iter(), |w, p| { w.bytes(p); }); }).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_leave(p: *const c_void) -> u64 {
    doc(p, |n, ns| {
        let peers = with(n, ns, |d| {
            d.sync = false;
            std::mem::take(&mut d.peers)
        })?;
        for peer in peers {
            part(n, ns, &peer);
            emit(n, ns, LiveEvent::NeighborDown(peer));
        }
        Ok(())
    })
}

fn join(d: Arc<Docs>, t: Arc<DocTicket>, cb: Option<Foreign<VTable1>>) -> Res<Ptr> {
    let n = &d.0;
    docs_on(n)?;
    lookup(&t.addr.id)?;
    let (ns, secret) = if t.write { (keys::public(&t.key), Some(t.key)) } else { (t.key, None) };
    n.docs.ensure_doc(ns, secret);
    if let Some(cb) = cb {
        subscribe(n, &ns, cb)?;
    }
    start(n, &ns, vec![t.addr.id])?;
    Ok(doc_obj(n, ns))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docs_join(p: *const c_void, t: *const c_void) -> u64 {
    let (d, t) = (take::<Docs>(p), take::<DocTicket>(t));
    spawn(move || join(d, t, None))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docs_join_and_subscribe(p: *const c_void, t: *const c_void, cb: *const c_void) -> u64 {
    let (d, t, cb) = (take::<Docs>(p), take::<DocTicket>(t), Foreign::new(cb, &VT_SUBSCRIBE));
    spawn(move || join(d, t, Some(cb)))
}

// A ticket is "doc" and the hex of: 1 for write or 0 for read, the 32-byte key, the node id, then
// the node's direct addresses as lines.
#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_docticket_new(s: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || {
        let s = lift_string(s);
        let b = s.trim().strip_prefix("doc").and_then(unhex).filter(|b| b.len() >= 65 && b[0] <= 1);
        let b = b.ok_or_else(|| IrohError::new(format!("invalid doc ticket: {:?}", s)))?;
        let text = String::from_utf8_lossy(&b[65..]);
        let addrs = text.split('\n').filter(|a| !a.is_empty()).map(String::from).collect();
        let addr = NodeAddr { id: keys::key32(&b[33..65], "node id")?, relay: None, addrs };
        Ok(obj(DocTicket { write: b[0] == 1, key: keys::key32(&b[1..33], "key")?, addr }))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docticket_uniffi_trait_display(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let t = take::<DocTicket>(p);
        let mut b = vec![t.write as u8];
        b.extend_from_slice(&t.key);
        b.extend_from_slice(&t.addr.id);
        b.extend_from_slice(t.addr.addrs.join("\n").as_bytes());
        Ok(string_buf(&format!("doc{}", hex(&b))))
    })
}

// ---- LiveEvent ----

fn event<T: IntoFfi>(p: *const c_void, status: *mut RustCallStatus, what: &str, f: impl FnOnce(&LiveEvent) -> Option<T>) -> T::F {
    call(status, || f(&take::<LiveEvent>(p)).ok_or_else(|| IrohError::new(format!("not a {} event", what))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_liveevent_type(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    event(p, status, "live", |e| {
        let i = match e {
            LiveEvent::InsertLocal(_) => 1,
            LiveEvent::InsertRemote(..) => 2,
            LiveEvent::ContentReady(_) => 3,
            LiveEvent::NeighborUp(_) => 4,
            LiveEvent::NeighborDown(_) => 5,
            LiveEvent::SyncFinished(..) => 6,
        };
        Some(W::new().i32(i).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_liveevent_as_insert_local(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    event(p, status, "insertLocal", |e| match e {
        LiveEvent::InsertLocal(x) => Some(obj(x.clone())),
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_liveevent_as_insert_remote(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    event(p, status, "insertRemote", |e| match e {
        LiveEvent::InsertRemote(from, x, s) => Some(W::new().obj(obj(PublicKey(*from))).obj(obj(x.clone())).i32(*s).buf()),
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_liveevent_as_content_ready(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    event(p, status, "contentReady", |e| match e {
        LiveEvent::ContentReady(h) => Some(obj(Hash(*h))),
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_liveevent_as_neighbor_up(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    event(p, status, "neighborUp", |e| match e {
        LiveEvent::NeighborUp(k) => Some(obj(PublicKey(*k))),
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_liveevent_as_neighbor_down(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    event(p, status, "neighborDown", |e| match e {
        LiveEvent::NeighborDown(k) => Some(obj(PublicKey(*k))),
        _ => None,
    })
}

// SyncEvent: peer, origin (1 connect with SyncReason 1 direct join, or 2 accept), finished,
// started, result.
#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_liveevent_as_sync_finished(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    event(p, status, "syncFinished", |e| match e {
        LiveEvent::SyncFinished(peer, connect, started, finished, result) => {
            let mut w = W::new();
            w.obj(obj(PublicKey(*peer)));
            if *connect {
                w.i32(1).i32(1);
            } else {
                w.i32(2);
            }
            w.timestamp(*finished).timestamp(*started).opt(result.as_ref(), |w, r| { w.str(r); });
            Some(w.buf())
        }
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_subscribecallback_event(p: *const c_void, e: *const c_void) -> u64 {
    let (cb, e) = (take::<Foreign<VTable1>>(p), Ptr(e));
    spawn(move || cb.call(e))
}
