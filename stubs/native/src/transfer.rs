// Stand-in for the native library: sharing blobs as tickets, downloading them from another node of
// this process, and the events of the node that provides them.
use crate::blobs::{children, missing, Format, RangeSpec, SetTagOption};
use crate::keys::{Hash, NodeAddr};
use crate::node::{lookup, Blobs, Node};
use crate::object;
use crate::rt::*;
use std::ffi::c_void;
use std::sync::atomic::{AtomicU64, Ordering};
use std::sync::Arc;
use std::time::{Duration, Instant};

/// Bytes moved per progress event, so that a download stopped part-way leaves a partial blob.
const CHUNK: usize = 16 * 1024;

static NEXT_ID: AtomicU64 = AtomicU64::new(1);

pub struct BlobTicket {
    hash: [u8; 32],
    format: Format,
    addr: NodeAddr,
}

pub struct BlobDownloadOptions {
    format: Format,
    nodes: Vec<NodeAddr>,
    tag: Option<Vec<u8>>,
}

pub enum DownloadProgress {
    FoundLocal { child: u64, hash: [u8; 32], size: u64, have: u64 },
    Connected,
    Found { id: u64, child: u64, hash: [u8; 32], size: u64 },
    FoundHashSeq { children: u64, hash: [u8; 32] },
    Progress { id: u64, offset: u64 },
    Done { id: u64 },
    AllDone { written: u64, read: u64, elapsed: Duration },
    Abort(String),
}

/// A provider's event; transfer stats are the transfer's duration in microseconds.
pub enum BlobProvideEvent {
    ClientConnected { conn: u64 },
    GetRequestReceived { conn: u64, req: u64, hash: [u8; 32] },
    TransferHashSeqStarted { conn: u64, req: u64, blobs: u64 },
    TransferProgress { conn: u64, req: u64, hash: [u8; 32], end: u64 },
    TransferBlobCompleted { conn: u64, req: u64, hash: [u8; 32], index: u64, size: u64 },
    TransferCompleted { conn: u64, req: u64, micros: u64 },
    TransferAborted { conn: u64, req: u64, micros: Option<u64> },
    TaggedBlobAdded { hash: [u8; 32], format: Format, tag: Vec<u8> },
}

object!(uniffi_iroh_ffi_fn_clone_blobticket, uniffi_iroh_ffi_fn_free_blobticket, BlobTicket);
object!(uniffi_iroh_ffi_fn_clone_blobdownloadoptions, uniffi_iroh_ffi_fn_free_blobdownloadoptions, BlobDownloadOptions);
object!(uniffi_iroh_ffi_fn_clone_downloadprogress, uniffi_iroh_ffi_fn_free_downloadprogress, DownloadProgress);
object!(uniffi_iroh_ffi_fn_clone_blobprovideevent, uniffi_iroh_ffi_fn_free_blobprovideevent, BlobProvideEvent);

/// Sends an event to the node's NodeOptions.blobEvents callback, if it has one.
pub fn provide_event(n: &Node, e: BlobProvideEvent) {
    if let Some(cb) = &n.blob_events {
        let _ = cb.call(obj(e));
    }
}

fn hash_obj<'a>(w: &'a mut W, h: &[u8; 32]) -> &'a mut W {
    w.obj(obj(Hash(*h)))
}

// ---- BlobTicket ----

// The text is "blob" and the hex of: the hash, the format's index byte, the node id, then the
// relay url (empty when none) and each direct address, each after a newline.
fn ticket_text(t: &BlobTicket) -> String {
    let mut b = t.hash.to_vec();
    b.push(t.format.index() as u8);
    b.extend_from_slice(&t.addr.id);
    b.extend_from_slice(t.addr.relay.as_deref().unwrap_or("").as_bytes());
    t.addr.addrs.iter().for_each(|a| b.extend_from_slice(format!("\n{}", a).as_bytes()));
    format!("blob{}", hex(&b))
}

fn parse_ticket(s: &str) -> Option<BlobTicket> {
    let b = unhex(s.trim().strip_prefix("blob")?)?;
    if b.len() < 65 || !(1..=2).contains(&b[32]) {
        return None;
    }
    let text = String::from_utf8(b[65..].to_vec()).ok()?;
    let mut lines = text.split('\n').map(String::from);
    let relay = lines.next().filter(|r| !r.is_empty());
    let (mut hash, mut id) = ([0u8; 32], [0u8; 32]);
    hash.copy_from_slice(&b[..32]);
    id.copy_from_slice(&b[33..65]);
    Some(BlobTicket { hash, format: Format::from_index(b[32] as i32), addr: NodeAddr { id, relay, addrs: lines.collect() } })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_blobticket_new(s: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || {
        let s = lift_string(s);
        parse_ticket(&s).map(obj).ok_or_else(|| IrohError::new(format!("invalid blob ticket: {:?}", s)))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobticket_as_download_options(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    let t = take::<BlobTicket>(p);
    call(status, || Ok(obj(BlobDownloadOptions { format: t.format, nodes: vec![t.addr.clone()], tag: None })))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobticket_format(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().i32(take::<BlobTicket>(p).format.index()).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobticket_hash(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Hash(take::<BlobTicket>(p).hash))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobticket_node_addr(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(take::<BlobTicket>(p).addr.clone())))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobticket_recursive(p: *const c_void, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(take::<BlobTicket>(p).format == Format::HashSeq))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobticket_uniffi_trait_display(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&ticket_text(&take::<BlobTicket>(p)))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_blobdownloadoptions_new(
    format: RustBuffer,
    nodes: RustBuffer,
    tag: *const c_void,
    status: *mut RustCallStatus,
) -> *const c_void {
    let format = Format::from_index(R::new(format).i32());
    let nodes = R::new(nodes).list(|r| r.obj::<NodeAddr>().as_ref().clone());
    let tag = match &*take::<SetTagOption>(tag) {
        SetTagOption::Auto => None,
        SetTagOption::Named(n) => Some(n.clone()),
    };
    call(status, || Ok(obj(BlobDownloadOptions { format, nodes, tag })))
}

// ---- Blobs: share, download, listIncomplete ----

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_share(p: *const c_void, h: *const c_void, format: RustBuffer, opts: RustBuffer) -> u64 {
    let (b, hash) = (take::<Blobs>(p), take::<Hash>(h).0);
    let (format, opts) = (Format::from_index(R::new(format).i32()), R::new(opts).i32());
    spawn(move || {
        b.0.live("blobs")?;
        if !b.0.blobs.has(&hash) {
            return Err(missing(&hash));
        }
        // AddrInfoOptions: 1 id only, 2 relay and addresses, 3 relay, 4 addresses.
        let mut addr = b.0.addr();
        if opts == 1 || opts == 4 {
            addr.relay = None;
        }
        if opts == 1 || opts == 3 {
            addr.addrs.clear();
        }
        Ok(obj(BlobTicket { hash, format, addr }))
    })
}

/// One download's counters, and the provider once it is connected.
struct Transfer<'a> {
    n: &'a Node,
    send: &'a dyn Fn(DownloadProgress) -> Res<()>,
    from: Option<(Arc<Node>, u64, u64)>,
    written: u64,
    read: u64,
    start: Instant,
}

impl<'a> Transfer<'a> {
    fn provider(&mut self, nodes: &[NodeAddr], hash: &[u8; 32]) -> Res<()> {
        let mut last = IrohError::new("no node to download from");
        for a in nodes {
            match lookup(&a.id).and_then(|p| p.live("blobs").map(|_| p)) {
                Ok(p) if p.blobs.has(hash) => {
                    self.n.saw(&p);
                    p.saw(self.n);
                    let (conn, req) = (NEXT_ID.fetch_add(1, Ordering::SeqCst), NEXT_ID.fetch_add(1, Ordering::SeqCst));
                    provide_event(&p, BlobProvideEvent::ClientConnected { conn });
                    provide_event(&p, BlobProvideEvent::GetRequestReceived { conn, req, hash: *hash });
                    self.from = Some((p, conn, req));
                    return (self.send)(DownloadProgress::Connected);
                }
                Ok(_) => last = missing(hash),
                Err(e) => last = e,
            }
        }
        Err(last)
    }

    fn event(&self, e: impl FnOnce(u64, u64) -> BlobProvideEvent) {
        if let Some((p, conn, req)) = &self.from {
            provide_event(p, e(*conn, *req));
        }
    }

    fn micros(&self) -> u64 {
        self.start.elapsed().as_micros() as u64
    }

    /// Fetches one blob (child 0 is the root) unless it is already here; gives its bytes.
    fn blob(&mut self, child: u64, hash: &[u8; 32]) -> Res<Vec<u8>> {
        if let Ok(data) = self.n.blobs.get(hash) {
            let size = data.len() as u64;
            (self.send)(DownloadProgress::FoundLocal { child, hash: *hash, size, have: size })?;
            return Ok(data);
        }
        let data = match &self.from {
            Some((p, _, _)) => p.blobs.get(hash)?,
            None => return Err(missing(hash)),
        };
        let size = data.len() as u64;
        let mut have = match self.n.blobs.lock().partial.get(hash) {
            Some((part, _)) if data.starts_with(part) => part.len(),
            _ => 0,
        };
        if have > 0 {
            (self.send)(DownloadProgress::FoundLocal { child, hash: *hash, size, have: have as u64 })?;
        }
        let id = NEXT_ID.fetch_add(1, Ordering::SeqCst);
        (self.send)(DownloadProgress::Found { id, child, hash: *hash, size })?;
        while have < data.len() {
            if cancelled() {
                return err("download cancelled");
            }
            let end = data.len().min(have + CHUNK);
            let mut d = self.n.blobs.lock();
            let part = d.partial.entry(*hash).or_insert_with(|| (vec![], size));
            part.0.truncate(have);
            part.0.extend_from_slice(&data[have..end]);
            drop(d);
            self.read += (end - have) as u64;
            have = end;
            self.event(|conn, req| BlobProvideEvent::TransferProgress { conn, req, hash: *hash, end: end as u64 });
            (self.send)(DownloadProgress::Progress { id, offset: end as u64 })?;
        }
        self.n.blobs.put(data.clone());
        self.written += size;
        self.event(|conn, req| BlobProvideEvent::TransferBlobCompleted { conn, req, hash: *hash, index: child, size });
        (self.send)(DownloadProgress::Done { id })?;
        Ok(data)
    }

    fn run(&mut self, hash: &[u8; 32], o: &BlobDownloadOptions) -> Res<()> {
        self.n.live("blobs")?;
        let local = self.n.blobs.get(hash).ok();
        let whole = match (&local, o.format) {
            (Some(_), Format::Raw) => true,
            (Some(seq), Format::HashSeq) => children(seq).iter().all(|c| self.n.blobs.has(c)),
            (None, _) => false,
        };
        if !whole {
            self.provider(&o.nodes, hash)?;
        }
        let root = self.blob(0, hash)?;
        if o.format == Format::HashSeq {
            if root.len() % 32 != 0 {
                return err(format!("blob {} is not a hash sequence", hex(hash)));
            }
            let kids = children(&root);
            self.event(|conn, req| BlobProvideEvent::TransferHashSeqStarted { conn, req, blobs: kids.len() as u64 });
            (self.send)(DownloadProgress::FoundHashSeq { children: kids.len() as u64, hash: *hash })?;
            for (i, c) in kids.iter().enumerate() {
                self.blob(i as u64 + 1, c)?;
            }
        }
        self.n.live("blobs")?;
        crate::blobs::tag_blob(self.n, o.tag.clone(), *hash, o.format);
        let micros = self.micros();
        self.event(|conn, req| BlobProvideEvent::TransferCompleted { conn, req, micros });
        (self.send)(DownloadProgress::AllDone { written: self.written, read: self.read, elapsed: self.start.elapsed() })
    }
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_download(p: *const c_void, h: *const c_void, opts: *const c_void, cb: *const c_void) -> u64 {
    let (b, hash, o) = (take::<Blobs>(p), take::<Hash>(h).0, take::<BlobDownloadOptions>(opts));
    let cb = Foreign::new(cb, &VT_DOWNLOAD);
    spawn(move || {
        let send = |e: DownloadProgress| cb.call(obj(e));
        let mut t = Transfer { n: &b.0, send: &send, from: None, written: 0, read: 0, start: Instant::now() };
        let r = t.run(&hash, &o);
        if let Err(e) = &r {
            let micros = Some(t.micros());
            t.event(|conn, req| BlobProvideEvent::TransferAborted { conn, req, micros });
            let _ = send(DownloadProgress::Abort(e.message.clone()));
        }
        r
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_list_incomplete(p: *const c_void) -> u64 {
    let b = take::<Blobs>(p);
    spawn(move || {
        b.0.live("blobs")?;
        let d = b.0.blobs.lock();
        let mut w = W::new();
        w.list(d.partial.iter(), |w, (h, (part, size))| {
            hash_obj(w.u64(part.len() as u64).u64(*size), h);
        });
        Ok(w.buf())
    })
}

// ---- DownloadProgress and BlobProvideEvent ----

fn fields<T>(p: *const c_void, status: *mut RustCallStatus, f: impl FnOnce(&T, &mut W) -> Option<()>) -> RustBuffer {
    call(status, || {
        let mut w = W::new();
        match f(&take::<T>(p), &mut w) {
            Some(()) => Ok(w.buf()),
            None => err("the event is of another type"),
        }
    })
}

macro_rules! accessors {
    ($t:ty: $($f:ident($e:ident, $w:ident) $body:block)*) => {$(
        #[no_mangle]
        pub extern "C" fn $f(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
            fields::<$t>(p, status, |$e, $w| {
                $body;
                Some(())
            })
        }
    )*};
}

accessors! { DownloadProgress:
    uniffi_iroh_ffi_fn_method_downloadprogress_type(e, w) {
        w.i32(match e {
            DownloadProgress::FoundLocal { .. } => 2,
            DownloadProgress::Connected => 3,
            DownloadProgress::Found { .. } => 4,
            DownloadProgress::FoundHashSeq { .. } => 5,
            DownloadProgress::Progress { .. } => 6,
            DownloadProgress::Done { .. } => 7,
            DownloadProgress::AllDone { .. } => 8,
            DownloadProgress::Abort(_) => 9,
        });
    }
    uniffi_iroh_ffi_fn_method_downloadprogress_as_found_local(e, w) {
        match e {
            DownloadProgress::FoundLocal { child, hash, size, have } => hash_obj(w.u64(*child), hash).u64(*size).obj(obj(RangeSpec::of(*have, *size))),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_downloadprogress_as_found(e, w) {
        match e {
            DownloadProgress::Found { id, child, hash, size } => hash_obj(w.u64(*id).u64(*child), hash).u64(*size),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_downloadprogress_as_found_hash_seq(e, w) {
        match e {
            DownloadProgress::FoundHashSeq { children, hash } => hash_obj(w.u64(*children), hash),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_downloadprogress_as_progress(e, w) {
        match e {
            DownloadProgress::Progress { id, offset } => w.u64(*id).u64(*offset),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_downloadprogress_as_done(e, w) {
        match e {
            DownloadProgress::Done { id } => w.u64(*id),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_downloadprogress_as_all_done(e, w) {
        match e {
            DownloadProgress::AllDone { written, read, elapsed } => w.u64(*written).u64(*read).duration(*elapsed),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_downloadprogress_as_abort(e, w) {
        match e {
            DownloadProgress::Abort(m) => w.str(m),
            _ => return None,
        }
    }
}

accessors! { BlobProvideEvent:
    uniffi_iroh_ffi_fn_method_blobprovideevent_type(e, w) {
        w.i32(match e {
            BlobProvideEvent::ClientConnected { .. } => 1,
            BlobProvideEvent::GetRequestReceived { .. } => 2,
            BlobProvideEvent::TransferHashSeqStarted { .. } => 3,
            BlobProvideEvent::TransferProgress { .. } => 4,
            BlobProvideEvent::TransferBlobCompleted { .. } => 5,
            BlobProvideEvent::TransferCompleted { .. } => 6,
            BlobProvideEvent::TransferAborted { .. } => 7,
            BlobProvideEvent::TaggedBlobAdded { .. } => 8,
        });
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_client_connected(e, w) {
        match e {
            BlobProvideEvent::ClientConnected { conn } => w.u64(*conn),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_get_request_received(e, w) {
        match e {
            BlobProvideEvent::GetRequestReceived { conn, req, hash } => hash_obj(w.u64(*conn).u64(*req), hash),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_hash_seq_started(e, w) {
        match e {
            BlobProvideEvent::TransferHashSeqStarted { conn, req, blobs } => w.u64(*conn).u64(*req).u64(*blobs),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_progress(e, w) {
        match e {
            BlobProvideEvent::TransferProgress { conn, req, hash, end } => hash_obj(w.u64(*conn).u64(*req), hash).u64(*end),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_blob_completed(e, w) {
        match e {
            BlobProvideEvent::TransferBlobCompleted { conn, req, hash, index, size } => hash_obj(w.u64(*conn).u64(*req), hash).u64(*index).u64(*size),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_completed(e, w) {
        match e {
            BlobProvideEvent::TransferCompleted { conn, req, micros } => w.u64(*conn).u64(*req).u64(*micros),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_aborted(e, w) {
        match e {
            BlobProvideEvent::TransferAborted { conn, req, micros } => w.u64(*conn).u64(*req).opt(*micros, |w, m| {
            w.u64(m);
        }),
            _ => return None,
        }
    }
    uniffi_iroh_ffi_fn_method_blobprovideevent_as_tagged_blob_added(e, w) {
        match e {
            BlobProvideEvent::TaggedBlobAdded { hash, format, tag } => hash_obj(w, hash).i32(format.index()).bytes(tag),
            _ => return None,
        }
    }
}

// ---- DownloadCallback and BlobProvideEventCallback ----

// A callback pointer is the handle of a Kotlin object, as for AddCallback: clone hands the same
// handle back, free releases it through the vtable, and the method calls it through the vtable.
macro_rules! callbacks {
    ($($clone:ident, $free:ident, $method:ident => $vt:ident;)*) => {$(
        #[no_mangle]
        pub extern "C" fn $clone(p: *const c_void, _status: *mut RustCallStatus) -> *const c_void {
            p
        }

        #[no_mangle]
        pub extern "C" fn $free(p: *const c_void, _status: *mut RustCallStatus) {
            drop(Foreign::new(p, &$vt));
        }

        #[no_mangle]
        pub extern "C" fn $method(p: *const c_void, e: *const c_void) -> u64 {
            let (h, e) = (p as u64, e as u64);
            spawn(move || {
                let vt = unsafe { &*$vt.load(Ordering::SeqCst) };
                call_foreign(|done, data, out| (vt.method)(h, e as *const c_void, done, data, out))
            })
        }
    )*};
}

callbacks! {
    uniffi_iroh_ffi_fn_clone_downloadcallback, uniffi_iroh_ffi_fn_free_downloadcallback, uniffi_iroh_ffi_fn_method_downloadcallback_progress => VT_DOWNLOAD;
    uniffi_iroh_ffi_fn_clone_blobprovideeventcallback, uniffi_iroh_ffi_fn_free_blobprovideeventcallback, uniffi_iroh_ffi_fn_method_blobprovideeventcallback_blob_event => VT_BLOB_PROVIDE_EVENT;
}
