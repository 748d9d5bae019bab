// Stand-in for the native library: endpoints, in-process connections between the nodes of this
// process, their streams and datagrams, and the custom protocols a node is started with.
use crate::keys::{NodeAddr, PublicKey};
use crate::node::{lookup, Node};
use crate::object;
use crate::rt::*;
use std::collections::{HashMap, VecDeque};
use std::ffi::c_void;
use std::sync::atomic::{AtomicU64, Ordering};
use std::sync::{Arc, Condvar, Mutex, MutexGuard, Weak};
use std::time::Duration;

const WINDOW: u64 = 1 << 20;
const MAX_DATAGRAM: u64 = 1200;
const MAX_STREAMS: u64 = 100;

/// A node's protocol handlers by ALPN, and its connections.
#[derive(Default)]
pub struct State {
    handlers: Mutex<HashMap<Vec<u8>, Arc<Foreign<VTableHandler>>>>,
    links: Mutex<Vec<Weak<Link>>>,
}

pub struct Endpoint(Arc<Node>);

/// One connection; side 0 dialed, side 1 accepted.
struct Link {
    m: Mutex<LinkState>,
    cv: Condvar,
    alpn: Vec<u8>,
    nodes: [Arc<Node>; 2],
    id: u64,
}

struct LinkState {
    /// Who closed, the code and the reason.
    closed: Option<(usize, u64, Vec<u8>)>,
    streams: Vec<Stream>,
    dgrams: [VecDeque<Vec<u8>>; 2],
    /// max[side][bi]: how many streams of that kind the peer of `side` may have open.
    max: [[u64; 2]; 2],
    window: [u64; 2],
}

struct Stream {
    opener: usize,
    bi: bool,
    accepted: bool,
    id: u64,
    /// pipes[0] carries data from the opener, pipes[1] (bi only) to it.
    pipes: [Pipe; 2],
}

#[derive(Default)]
struct Pipe {
    buf: VecDeque<u8>,
    fin: bool,
    reset: Option<u64>,
    stop: Option<u64>,
    prio: i32,
}

impl Pipe {
    fn done(&self) -> bool {
        self.reset.is_some() || self.stop.is_some() || (self.fin && self.buf.is_empty())
    }
}

#[derive(Clone)]
pub struct Connection {
    link: Arc<Link>,
    side: usize,
}

pub struct Connecting(Connection);

/// One direction of a stream: `p` is the pipe within stream `st`.
pub struct SendStream {
    c: Connection,
    st: usize,
    p: usize,
}

pub struct RecvStream {
    c: Connection,
    st: usize,
    p: usize,
}

pub struct BiStream(Arc<SendStream>, Arc<RecvStream>);

object!(uniffi_iroh_ffi_fn_clone_endpoint, uniffi_iroh_ffi_fn_free_endpoint, Endpoint);
object!(uniffi_iroh_ffi_fn_clone_connection, uniffi_iroh_ffi_fn_free_connection, Connection);
object!(uniffi_iroh_ffi_fn_clone_connecting, uniffi_iroh_ffi_fn_free_connecting, Connecting);
object!(uniffi_iroh_ffi_fn_clone_sendstream, uniffi_iroh_ffi_fn_free_sendstream, SendStream);
object!(uniffi_iroh_ffi_fn_clone_recvstream, uniffi_iroh_ffi_fn_free_recvstream, RecvStream);
object!(uniffi_iroh_ffi_fn_clone_bistream, uniffi_iroh_ffi_fn_free_bistream, BiStream);
object!(uniffi_iroh_ffi_fn_clone_protocolcreator, uniffi_iroh_ffi_fn_free_protocolcreator, Foreign<VTableCreator>);
object!(uniffi_iroh_ffi_fn_clone_protocolhandler, uniffi_iroh_ffi_fn_free_protocolhandler, Foreign<VTableHandler>);

/// Called once a node is built: makes the handler of each protocol in NodeOptions.protocols and
/// arranges for their shutdown, and the close of the node's connections, when the node shuts down.
pub fn start(node: &Arc<Node>) -> Res<()> {
    let mut hs = HashMap::new();
    for (alpn, c) in &node.protocols {
        hs.insert(alpn.clone(), Arc::new(create(c, obj(Endpoint(node.clone())))?));
    }
    *node.conn.handlers.lock().unwrap() = hs;
    let n = Arc::downgrade(node);
    node.on_shutdown.lock().unwrap().push(Box::new(move || {
        if let Some(n) = n.upgrade() {
            shutdown(&n)
        }
    }));
    Ok(())
}

fn shutdown(n: &Node) {
    let links = std::mem::take(&mut *n.conn.links.lock().unwrap());
    for l in links.iter().filter_map(|l| l.upgrade()) {
        let side = if l.nodes[0].id == n.id { 0 } else { 1 };
        l.close(side, 0, b"node shut down");
    }
    let hs = std::mem::take(&mut *n.conn.handlers.lock().unwrap());
    for h in hs.values() {
        if handler_shutdown(h).is_err() {
            crate::node::log(4, "a protocol handler's shutdown failed");
        }
    }
}

fn create(c: &Foreign<VTableCreator>, endpoint: Ptr) -> Res<Foreign<VTableHandler>> {
    let mut out: *const c_void = std::ptr::null();
    let mut st = RustCallStatus { code: 0, error_buf: RustBuffer::from_vec(Vec::new()) };
    (c.vt.create)(c.handle, endpoint.0, &mut out, &mut st);
    drop(st.error_buf.into_vec());
    if st.code != 0 {
        return err("ProtocolCreator.create failed");
    }
    Ok(Foreign::new(out, &VT_PROTOCOL_HANDLER))
}

fn handler_accept(h: &Foreign<VTableHandler>, conn: Ptr) -> Res<()> {
    let (m, handle) = (h.vt.accept, h.handle);
    call_foreign(|done, data, out| m(handle, conn.0, done, data, out))
}

fn handler_shutdown(h: &Foreign<VTableHandler>) -> Res<()> {
    let (m, handle) = (h.vt.shutdown, h.handle);
    call_foreign(|done, data, out| m(handle, done, data, out))
}

/// A node's first direct address, else its id: the stand-in has no sockets.
fn address(n: &Node) -> String {
    n.addr().addrs.first().cloned().unwrap_or_else(|| hex(&n.id))
}

fn ip(n: &Node) -> Option<String> {
    n.addr().addrs.first().and_then(|a| a.parse::<std::net::SocketAddr>().ok()).map(|a| a.ip().to_string())
}

impl Link {
    fn lock(&self) -> MutexGuard<'_, LinkState> {
        self.m.lock().unwrap()
    }

    /// Runs `f` until it gives a value, waiting for a change in between.
    fn until<T>(&self, mut f: impl FnMut(&mut LinkState) -> Res<Option<T>>) -> Res<T> {
        let mut g = self.lock();
        loop {
            if cancelled() {
                return err("cancelled");
            }
            let r = f(&mut g);
            self.cv.notify_all();
            if let Some(v) = r? {
                return Ok(v);
            }
            g = self.cv.wait_timeout(g, Duration::from_millis(50)).unwrap().0;
        }
    }

    fn close(&self, side: usize, code: u64, reason: &[u8]) {
        let mut g = self.lock();
        if g.closed.is_none() {
            g.closed = Some((side, code, reason.to_vec()));
        }
        self.cv.notify_all();
    }
}

impl LinkState {
    fn reason(&self, side: usize) -> Option<String> {
        self.closed.as_ref().map(|(by, code, r)| {
            if *by == side {
                "closed".to_string()
            } else {
                format!("closed by peer: {} (code {})", String::from_utf8_lossy(r), code)
            }
        })
    }

    fn live(&self, side: usize) -> Res<()> {
        match self.reason(side) {
            Some(r) => err(format!("connection lost: {}", r)),
            None => Ok(()),
        }
    }

    fn open_count(&self, opener: usize, bi: bool) -> u64 {
        let open = |s: &&Stream| !(s.pipes[0].done() && (!s.bi || s.pipes[1].done()));
        self.streams.iter().filter(|s| s.opener == opener && s.bi == bi).filter(open).count() as u64
    }

    fn open(&mut self, side: usize, bi: bool) -> Res<Option<usize>> {
        self.live(side)?;
        if self.open_count(side, bi) >= self.max[1 - side][bi as usize] {
            return Ok(None);
        }
        let k = self.streams.iter().filter(|s| s.opener == side && s.bi == bi).count() as u64;
        let id = 4 * k + 2 * (!bi as u64) + side as u64;
        self.streams.push(Stream { opener: side, bi, accepted: false, id, pipes: Default::default() });
        Ok(Some(self.streams.len() - 1))
    }

    fn accept(&mut self, side: usize, bi: bool) -> Res<Option<usize>> {
        self.live(side)?;
        let i = self.streams.iter().position(|s| s.opener != side && s.bi == bi && !s.accepted);
        if let Some(i) = i {
            self.streams[i].accepted = true;
        }
        Ok(i)
    }

    fn queued(&self, side: usize) -> u64 {
        self.dgrams[side].iter().map(|d| d.len() as u64).sum()
    }
}

impl Connection {
    fn bi(&self, st: usize) -> BiStream {
        let p = (self.side != self.link.lock().streams[st].opener) as usize;
        BiStream(
            Arc::new(SendStream { c: self.clone(), st, p }),
            Arc::new(RecvStream { c: self.clone(), st, p: 1 - p }),
        )
    }

    fn peer(&self) -> &Node {
        &self.link.nodes[1 - self.side]
    }
}

impl SendStream {
    /// Runs `f` on this stream's pipe once it may take data, with the room left in it.
    fn until<T>(&self, mut f: impl FnMut(&mut Pipe, u64) -> Res<Option<T>>) -> Res<T> {
        let c = &self.c;
        c.link.until(|l| {
            l.live(c.side)?;
            let room = l.window[1 - c.side];
            let p = &mut l.streams[self.st].pipes[self.p];
            if let Some(code) = p.stop {
                return err(format!("stream stopped by peer: error {}", code));
            }
            if p.fin || p.reset.is_some() {
                return err("stream already finished or reset");
            }
            let room = room.saturating_sub(p.buf.len() as u64);
            f(p, room)
        })
    }
}

impl RecvStream {
    fn until<T>(&self, mut f: impl FnMut(&mut Pipe) -> Res<Option<T>>) -> Res<T> {
        let c = &self.c;
        c.link.until(|l| {
            l.live(c.side)?;
            let p = &mut l.streams[self.st].pipes[self.p];
            if let Some(code) = p.reset {
                return err(format!("stream reset by peer: error {}", code));
            }
            if p.stop.is_some() {
                return err("stream stopped");
            }
            f(p)
        })
    }
}

fn bytes_buf(b: &[u8]) -> RustBuffer {
    W::new().bytes(b).buf()
}

fn opt_str(v: Option<String>) -> RustBuffer {
    W::new().opt(v, |w, s| {
        w.str(&s);
    }).buf()
}

fn opt_u64(v: Option<u64>) -> RustBuffer {
    W::new().opt(v, |w, n| {
        w.u64(n);
    }).buf()
}

fn take_n(p: &mut Pipe, n: usize) -> Vec<u8> {
    let n = n.min(p.buf.len());
    p.buf.drain(..n).collect()
}

// ---- Endpoint ----

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_node_endpoint(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Endpoint(take::<Node>(p)))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_endpoint_node_id(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<Endpoint>(p).0.id))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_endpoint_connect(p: *const c_void, addr: *const c_void, alpn: RustBuffer) -> u64 {
    let (me, addr, alpn) = (take::<Endpoint>(p).0.clone(), take::<NodeAddr>(addr), R::new(alpn).bytes());
    spawn(move || {
        me.live("endpoint")?;
        let peer = lookup(&addr.id)?;
        let h = match peer.conn.handlers.lock().unwrap().get(&alpn) {
            Some(h) => h.clone(),
            None => return err(format!("node {} does not accept ALPN {:?}", hex(&peer.id), String::from_utf8_lossy(&alpn))),
        };
        static IDS: AtomicU64 = AtomicU64::new(1);
        let l = LinkState {
            closed: None,
            streams: vec![],
            dgrams: Default::default(),
            max: [[MAX_STREAMS; 2]; 2],
            window: [WINDOW; 2],
        };
        let nodes = [me.clone(), peer.clone()];
        let link = Arc::new(Link { m: Mutex::new(l), cv: Condvar::new(), alpn, nodes, id: IDS.fetch_add(1, Ordering::SeqCst) });
        for n in [&me, &peer] {
            n.conn.links.lock().unwrap().push(Arc::downgrade(&link));
        }
        me.saw(&peer);
        peer.saw(&me);
        let (incoming, accepting) = (obj(Connecting(Connection { link: link.clone(), side: 1 })), link.clone());
        std::thread::spawn(move || {
            if handler_accept(&h, incoming).is_err() {
                crate::node::log(4, "a protocol handler's accept failed");
                accepting.close(1, 0, b"");
            }
        });
        Ok(obj(Connection { link, side: 0 }))
    })
}

// ---- Connecting ----

macro_rules! async_method {
    ($name:ident, $t:ty, |$s:ident $(, $a:ident: $at:ty)*| $body:expr) => {
        #[no_mangle]
        pub extern "C" fn $name(p: *const c_void $(, $a: $at)*) -> u64 {
            let $s = take::<$t>(p);
            spawn(move || $body)
        }
    };
}

macro_rules! sync_method {
    ($name:ident, $t:ty, $r:ty, |$s:ident $(, $a:ident: $at:ty)*| $body:expr) => {
        #[no_mangle]
        pub extern "C" fn $name(p: *const c_void $(, $a: $at)*, status: *mut RustCallStatus) -> <$r as IntoFfi>::F {
            let $s = take::<$t>(p);
            call(status, move || -> Res<$r> { $body })
        }
    };
}

async_method!(uniffi_iroh_ffi_fn_method_connecting_alpn, Connecting, |c| Ok(bytes_buf(&c.0.link.alpn)));
async_method!(uniffi_iroh_ffi_fn_method_connecting_connect, Connecting, |c| Ok(obj(c.0.clone())));
async_method!(uniffi_iroh_ffi_fn_method_connecting_local_ip, Connecting, |c| {
    Ok(opt_str(ip(&c.0.link.nodes[1])))
});
async_method!(uniffi_iroh_ffi_fn_method_connecting_remote_address, Connecting, |c| Ok(string_buf(&address(c.0.peer()))));

// ---- Connection ----

async_method!(uniffi_iroh_ffi_fn_method_connection_open_bi, Connection, |c| {
    let st = c.link.until(|l| l.open(c.side, true))?;
    Ok(obj(c.bi(st)))
});
async_method!(uniffi_iroh_ffi_fn_method_connection_accept_bi, Connection, |c| {
    let st = c.link.until(|l| l.accept(c.side, true))?;
    Ok(obj(c.bi(st)))
});
async_method!(uniffi_iroh_ffi_fn_method_connection_open_uni, Connection, |c| {
    let st = c.link.until(|l| l.open(c.side, false))?;
    Ok(obj(SendStream { c: (*c).clone(), st, p: 0 }))
});
async_method!(uniffi_iroh_ffi_fn_method_connection_accept_uni, Connection, |c| {
    let st = c.link.until(|l| l.accept(c.side, false))?;
    Ok(obj(RecvStream { c: (*c).clone(), st, p: 0 }))
});
sync_method!(uniffi_iroh_ffi_fn_method_connection_close, Connection, (), |c, code: u64, reason: RustBuffer| {
    Ok(c.link.close(c.side, code, &R::new(reason).bytes()))
});
sync_method!(uniffi_iroh_ffi_fn_method_connection_close_reason, Connection, RustBuffer, |c| {
    Ok(opt_str(c.link.lock().reason(c.side)))
});
async_method!(uniffi_iroh_ffi_fn_method_connection_closed, Connection, |c| Ok(string_buf(&c.link.until(|l| Ok(l.reason(c.side)))?)));
sync_method!(uniffi_iroh_ffi_fn_method_connection_datagram_send_buffer_space, Connection, u64, |c| {
    Ok(WINDOW.saturating_sub(c.link.lock().queued(1 - c.side)))
});
sync_method!(uniffi_iroh_ffi_fn_method_connection_get_remote_node_id, Connection, Ptr, |c| Ok(obj(PublicKey(c.peer().id))));
sync_method!(uniffi_iroh_ffi_fn_method_connection_local_ip, Connection, RustBuffer, |c| {
    Ok(opt_str(ip(&c.link.nodes[c.side])))
});
sync_method!(uniffi_iroh_ffi_fn_method_connection_max_datagram_size, Connection, RustBuffer, |_c| Ok(opt_u64(Some(MAX_DATAGRAM))));
sync_method!(uniffi_iroh_ffi_fn_method_connection_remote_address, Connection, RustBuffer, |c| Ok(string_buf(&address(c.peer()))));
// In-process, a round trip takes no measurable time.
sync_method!(uniffi_iroh_ffi_fn_method_connection_rtt, Connection, u64, |_c| Ok(0));
sync_method!(uniffi_iroh_ffi_fn_method_connection_stable_id, Connection, u64, |c| Ok(c.link.id));
sync_method!(uniffi_iroh_ffi_fn_method_connection_set_max_concurrent_bii_stream, Connection, (), |c, n: u64| {
    Ok(c.link.lock().max[c.side][1] = n)
});
sync_method!(uniffi_iroh_ffi_fn_method_connection_set_max_concurrent_uni_stream, Connection, (), |c, n: u64| {
    Ok(c.link.lock().max[c.side][0] = n)
});
sync_method!(uniffi_iroh_ffi_fn_method_connection_set_receive_window, Connection, (), |c, n: u64| {
    Ok(c.link.lock().window[c.side] = n.max(1))
});

/// Queues a datagram for the peer; when its queue is full, the oldest are dropped unless `wait`.
fn send_datagram(c: &Connection, d: Vec<u8>, wait: bool) -> Res<()> {
    if d.len() as u64 > MAX_DATAGRAM {
        return err(format!("datagram of {} bytes is larger than {}", d.len(), MAX_DATAGRAM));
    }
    let mut d = Some(d);
    c.link.until(|l| {
        l.live(c.side)?;
        let q = 1 - c.side;
        let len = d.as_ref().map_or(0, |d| d.len() as u64);
        while !wait && l.queued(q) + len > WINDOW {
            l.dgrams[q].pop_front();
        }
        if l.queued(q) + len > WINDOW {
            return Ok(None);
        }
        l.dgrams[q].extend(d.take());
        Ok(Some(()))
    })
}

sync_method!(uniffi_iroh_ffi_fn_method_connection_send_datagram, Connection, (), |c, d: RustBuffer| {
    send_datagram(&c, R::new(d).bytes(), false)
});
async_method!(uniffi_iroh_ffi_fn_method_connection_send_datagram_wait, Connection, |c, d: RustBuffer| {
    send_datagram(&c, R::new(d).bytes(), true)
});
async_method!(uniffi_iroh_ffi_fn_method_connection_read_datagram, Connection, |c| {
    let d = c.link.until(|l| {
        l.live(c.side)?;
        Ok(l.dgrams[c.side].pop_front())
    })?;
    Ok(bytes_buf(&d))
});

// ---- streams ----

sync_method!(uniffi_iroh_ffi_fn_method_bistream_send, BiStream, Ptr, |b| Ok(share(&b.0)));
sync_method!(uniffi_iroh_ffi_fn_method_bistream_recv, BiStream, Ptr, |b| Ok(share(&b.1)));

fn stream_id(c: &Connection, st: usize) -> RustBuffer {
    string_buf(&c.link.lock().streams[st].id.to_string())
}

async_method!(uniffi_iroh_ffi_fn_method_sendstream_id, SendStream, |s| Ok(stream_id(&s.c, s.st)));
async_method!(uniffi_iroh_ffi_fn_method_sendstream_write, SendStream, |s, b: RustBuffer| {
    let b = R::new(b).bytes();
    s.until(|p, room| {
        if room == 0 && !b.is_empty() {
            return Ok(None);
        }
        let n = b.len().min(room as usize);
        p.buf.extend(&b[..n]);
        Ok(Some(n as u64))
    })
});
async_method!(uniffi_iroh_ffi_fn_method_sendstream_write_all, SendStream, |s, b: RustBuffer| {
    let b = R::new(b).bytes();
    let mut at = 0;
    s.until(|p, room| {
        let n = (b.len() - at).min(room as usize);
        p.buf.extend(&b[at..at + n]);
        at += n;
        Ok(if at == b.len() { Some(()) } else { None })
    })
});
async_method!(uniffi_iroh_ffi_fn_method_sendstream_finish, SendStream, |s| s.until(|p, _| Ok(Some(p.fin = true))));
async_method!(uniffi_iroh_ffi_fn_method_sendstream_reset, SendStream, |s, code: u64| {
    s.until(|p, _| {
        p.buf.clear();
        Ok(Some(p.reset = Some(code)))
    })
});
async_method!(uniffi_iroh_ffi_fn_method_sendstream_set_priority, SendStream, |s, prio: i32| {
    s.until(|p, _| Ok(Some(p.prio = prio)))
});
async_method!(uniffi_iroh_ffi_fn_method_sendstream_priority, SendStream, |s| s.until(|p, _| Ok(Some(p.prio))));
// The peer's stop code, or None once all the data was read after finish.
async_method!(uniffi_iroh_ffi_fn_method_sendstream_stopped, SendStream, |s| {
    let code = s.c.link.until(|l| {
        let p = &l.streams[s.st].pipes[s.p];
        if p.stop.is_some() || p.reset.is_some() || (p.fin && p.buf.is_empty()) {
            return Ok(Some(p.stop));
        }
        l.live(s.c.side).map(|_| None)
    })?;
    Ok(opt_u64(code))
});

async_method!(uniffi_iroh_ffi_fn_method_recvstream_id, RecvStream, |s| Ok(stream_id(&s.c, s.st)));
// Empty once the stream has finished.
async_method!(uniffi_iroh_ffi_fn_method_recvstream_read, RecvStream, |s, limit: u32| {
    let b = s.until(|p| Ok(if p.buf.is_empty() && !p.fin { None } else { Some(take_n(p, limit as usize)) }))?;
    Ok(bytes_buf(&b))
});
async_method!(uniffi_iroh_ffi_fn_method_recvstream_read_exact, RecvStream, |s, n: u32| {
    let b = s.until(|p| {
        if p.buf.len() >= n as usize {
            return Ok(Some(take_n(p, n as usize)));
        }
        if p.fin {
            return err(format!("stream finished after {} of {} bytes", p.buf.len(), n));
        }
        Ok(None)
    })?;
    Ok(bytes_buf(&b))
});
async_method!(uniffi_iroh_ffi_fn_method_recvstream_read_to_end, RecvStream, |s, limit: u32| {
    let mut out = Vec::new();
    let b = s.until(|p| {
        out.extend(p.buf.drain(..));
        if out.len() > limit as usize {
            return err(format!("stream is longer than the limit of {} bytes", limit));
        }
        Ok(if p.fin { Some(std::mem::take(&mut out)) } else { None })
    })?;
    Ok(bytes_buf(&b))
});
async_method!(uniffi_iroh_ffi_fn_method_recvstream_stop, RecvStream, |s, code: u64| {
    s.until(|p| {
        p.buf.clear();
        Ok(Some(p.stop = Some(code)))
    })
});
// The peer's reset code, or None once the stream has finished or was stopped.
async_method!(uniffi_iroh_ffi_fn_method_recvstream_received_reset, RecvStream, |s| {
    let code = s.c.link.until(|l| {
        let p = &l.streams[s.st].pipes[s.p];
        if p.reset.is_some() || p.fin || p.stop.is_some() {
            return Ok(Some(p.reset));
        }
        l.live(s.c.side).map(|_| None)
    })?;
    Ok(opt_u64(code))
});

// ---- the protocol objects, when a creator or handler comes back from Kotlin ----

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_protocolcreator_create(p: *const c_void, e: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(create(&take::<Foreign<VTableCreator>>(p), Ptr(e))?)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_protocolhandler_accept(p: *const c_void, conn: *const c_void) -> u64 {
    let (h, conn) = (take::<Foreign<VTableHandler>>(p), Ptr(conn));
    spawn(move || handler_accept(&h, conn))
}

async_method!(uniffi_iroh_ffi_fn_method_protocolhandler_shutdown, Foreign<VTableHandler>, |h| handler_shutdown(&h));
