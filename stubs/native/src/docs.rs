// Stand-in for the native library: a node's authors and documents (entries keyed by author and
// key, the newest one winning, their content in the node's blob store), queries, download
// policies, document files and the Authors, Author, AuthorId, Docs, Doc, Entry, Query,
// FilterKind, DownloadPolicy and doc progress objects.
//
// For sync.rs: `Store::lock` gives the plain data; `Store::insert_remote` takes an entry from a
// peer; `Store::ensure_doc` adds a joined document; `doc_obj` makes a Doc handle; `Doc::check`
// guards a Doc call; each Document keeps `subscribers`, `sync`, `peers` for sync.rs and calls its
// `hooks` with every entry this node inserts itself.
use crate::keys::{self, Hash};
use crate::node::{Authors, Docs, Node};
use crate::object;
use crate::rt::*;
use std::collections::BTreeMap;
use std::ffi::c_void;
use std::path::Path;
use std::sync::atomic::{AtomicBool, Ordering};
use std::sync::Arc;
use std::time::{SystemTime, UNIX_EPOCH};

pub struct AuthorId(pub [u8; 32]);
/// An author's secret key.
pub struct Author(pub [u8; 32]);

#[derive(Clone, PartialEq)]
pub struct Entry {
    pub namespace: [u8; 32],
    pub author: [u8; 32],
    pub key: Vec<u8>,
    pub hash: [u8; 32],
    pub len: u64,
    /// Microseconds since the Unix epoch.
    pub timestamp: u64,
}

impl Entry {
    /// An empty entry is what delete leaves; queries skip it.
    pub fn is_empty(&self) -> bool {
        self.len == 0
    }

    fn newer_than(&self, o: &Entry) -> bool {
        (self.timestamp, self.hash) > (o.timestamp, o.hash)
    }
}

pub type Hook = Arc<dyn Fn(&Entry) + Send + Sync>;

pub struct Document {
    /// The namespace secret: Some for write capability, None for read only.
    pub secret: Option<[u8; 32]>,
    pub entries: BTreeMap<([u8; 32], Vec<u8>), Entry>,
    pub policy: Arc<Policy>,
    /// Open Doc handles.
    pub handles: u64,
    pub sync: bool,
    pub peers: Vec<[u8; 32]>,
    pub subscribers: Vec<Arc<Foreign<VTable1>>>,
    pub hooks: Vec<Hook>,
}

impl Document {
    pub fn new(secret: Option<[u8; 32]>) -> Document {
        Document {
            secret,
            entries: BTreeMap::new(),
            policy: Arc::new(Policy { everything: true, except: vec![] }),
            handles: 0,
            sync: false,
            peers: vec![],
            subscribers: vec![],
            hooks: vec![],
        }
    }
}

#[derive(Default)]
pub struct Data {
    /// Author id -> secret key.
    pub authors: BTreeMap<[u8; 32], [u8; 32]>,
    pub default_author: Option<[u8; 32]>,
    pub docs: BTreeMap<[u8; 32], Document>,
    last_timestamp: u64,
}

#[derive(Default)]
pub struct Store(pub crate::persist::Saved<Data>);

fn not_found(ns: &[u8; 32]) -> IrohError {
    IrohError::new(format!("document {} not found", hex(ns)))
}

impl Store {
    /// The data, with the node's default author made on first use.
    pub fn lock(&self) -> crate::persist::Guard<'_, Data> {
        let mut d = self.0.lock();
        if d.default_author.is_none() {
            let s = random32();
            let id = keys::public(&s);
            d.authors.insert(id, s);
            d.default_author = Some(id);
        }
        d
    }

    /// Adds a document this node joins (or gives it the write capability it lacked).
    pub fn ensure_doc(&self, ns: [u8; 32], secret: Option<[u8; 32]>) {
        let mut d = self.lock();
        let doc = d.docs.entry(ns).or_insert_with(|| Document::new(None));
        doc.secret = doc.secret.or(secret);
    }

    /// Takes an entry from a peer if it is newer than the one held for its (author, key).
    pub fn insert_remote(&self, e: Entry) -> Res<bool> {
        let mut d = self.lock();
        let doc = d.docs.get_mut(&e.namespace).ok_or_else(|| not_found(&e.namespace))?;
        let k = (e.author, e.key.clone());
        if doc.entries.get(&k).map_or(false, |o| !e.newer_than(o)) {
            return Ok(false);
        }
        doc.entries.insert(k, e);
        Ok(true)
    }

    /// Inserts this node's own entry and calls the document's hooks.
    fn insert_local(&self, ns: &[u8; 32], author: [u8; 32], key: Vec<u8>, hash: [u8; 32], len: u64) -> Res<Entry> {
        let (e, hooks) = {
            let mut d = self.lock();
            if !d.authors.contains_key(&author) {
                return err(format!("author {} not found", hex(&author)));
            }
            let now = SystemTime::now().duration_since(UNIX_EPOCH).map(|t| t.as_micros() as u64).unwrap_or(0);
            d.last_timestamp = now.max(d.last_timestamp + 1);
            let timestamp = d.last_timestamp;
            let doc = d.docs.get_mut(ns).ok_or_else(|| not_found(ns))?;
            if doc.secret.is_none() {
                return err(format!("document {} is read only", hex(ns)));
            }
            let e = Entry { namespace: *ns, author, key, hash, len, timestamp };
            doc.entries.insert((author, e.key.clone()), e.clone());
            (e, doc.hooks.clone())
        };
        hooks.iter().for_each(|h| h(&e));
        Ok(e)
    }
}

/// Fails when the node has shut down or runs without docs.
pub fn docs_on(n: &Node) -> Res<()> {
    n.live("docs")?;
    if !n.docs_enabled {
        return err("docs are not enabled on this node");
    }
    Ok(())
}

// ---- authors ----

object!(uniffi_iroh_ffi_fn_clone_authorid, uniffi_iroh_ffi_fn_free_authorid, AuthorId);
object!(uniffi_iroh_ffi_fn_clone_author, uniffi_iroh_ffi_fn_free_author, Author);

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_authorid_from_string(s: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(AuthorId(keys::parse_key(&lift_string(s), "author id")?))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authorid_equal(p: *const c_void, o: *const c_void, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(take::<AuthorId>(p).0 == take::<AuthorId>(o).0))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authorid_uniffi_trait_display(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<AuthorId>(p).0))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_author_from_string(s: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Author(keys::parse_key(&lift_string(s), "author")?))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_author_id(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(AuthorId(keys::public(&take::<Author>(p).0)))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_author_uniffi_trait_display(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<Author>(p).0))))
}

fn authors<T: IntoFfi, F: FnOnce(&Node, &mut Data) -> Res<T> + Send + 'static>(p: *const c_void, f: F) -> u64 {
    let n = take::<Authors>(p);
    spawn(move || {
        docs_on(&n.0)?;
        f(&n.0, &mut n.0.docs.lock())
    })
}

fn add_author(d: &mut Data, secret: [u8; 32]) -> Ptr {
    let id = keys::public(&secret);
    d.authors.insert(id, secret);
    obj(AuthorId(id))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authors_create(p: *const c_void) -> u64 {
    authors(p, |_, d| Ok(add_author(d, random32())))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authors_default(p: *const c_void) -> u64 {
    authors(p, |_, d| Ok(obj(AuthorId(d.default_author.unwrap()))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authors_delete(p: *const c_void, a: *const c_void) -> u64 {
    let a = take::<AuthorId>(a).0;
    authors(p, move |_, d| {
        if d.default_author == Some(a) {
            return err("the default author cannot be deleted");
        }
        d.authors.remove(&a).map(drop).ok_or_else(|| IrohError::new(format!("author {} not found", hex(&a))))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authors_export(p: *const c_void, a: *const c_void) -> u64 {
    let a = take::<AuthorId>(a).0;
    authors(p, move |_, d| d.authors.get(&a).map(|s| obj(Author(*s))).ok_or_else(|| IrohError::new(format!("author {} not found", hex(&a)))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authors_import(p: *const c_void, a: *const c_void) -> u64 {
    let a = take::<Author>(a).0;
    authors(p, move |_, d| Ok(add_author(d, a)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authors_import_author(p: *const c_void, a: *const c_void) -> u64 {
    uniffi_iroh_ffi_fn_method_authors_import(p, a)
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_authors_list(p: *const c_void) -> u64 {
    authors(p, |_, d| Ok(W::new().list(d.authors.keys(), |w, a| { w.obj(obj(AuthorId(*a))); }).buf()))
}

// ---- documents ----

/// One handle on a document; closeMe or dropping it closes it.
pub struct Doc {
    pub node: Arc<Node>,
    pub ns: [u8; 32],
    closed: AtomicBool,
}

object!(uniffi_iroh_ffi_fn_clone_doc, uniffi_iroh_ffi_fn_free_doc, Doc);

impl Doc {
    /// Fails unless the node runs docs, this handle is open and the document still exists.
    pub fn check(&self) -> Res<()> {
        docs_on(&self.node)?;
        if self.closed.load(Ordering::SeqCst) {
            return err("this document handle is closed");
        }
        self.with(|_| Ok(()))
    }

    pub fn with<T>(&self, f: impl FnOnce(&mut Document) -> Res<T>) -> Res<T> {
        f(self.node.docs.lock().docs.get_mut(&self.ns).ok_or_else(|| not_found(&self.ns))?)
    }

    fn close(&self) {
        if !self.closed.swap(true, Ordering::SeqCst) {
            let _ = self.with(|d| Ok(d.handles -= 1));
        }
    }
}

impl Drop for Doc {
    fn drop(&mut self) {
        self.close()
    }
}

/// A new handle on a document the node holds.
pub fn doc_obj(node: &Arc<Node>, ns: [u8; 32]) -> Ptr {
    if let Some(d) = node.docs.lock().docs.get_mut(&ns) {
        d.handles += 1;
    }
    obj(Doc { node: node.clone(), ns, closed: AtomicBool::new(false) })
}

fn doc_id(s: &str) -> Res<[u8; 32]> {
    keys::parse_key(s, "document id")
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docs_create(p: *const c_void) -> u64 {
    let n = take::<Docs>(p);
    spawn(move || {
        docs_on(&n.0)?;
        let secret = random32();
        let ns = keys::public(&secret);
        n.0.docs.lock().docs.insert(ns, Document::new(Some(secret)));
        Ok(doc_obj(&n.0, ns))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docs_drop_doc(p: *const c_void, id: RustBuffer) -> u64 {
    let (n, id) = (take::<Docs>(p), lift_string(id));
    spawn(move || {
        docs_on(&n.0)?;
        let ns = doc_id(&id)?;
        n.0.docs.lock().docs.remove(&ns).map(drop).ok_or_else(|| not_found(&ns))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docs_list(p: *const c_void) -> u64 {
    let n = take::<Docs>(p);
    spawn(move || {
        docs_on(&n.0)?;
        let d = n.0.docs.lock();
        Ok(W::new().list(d.docs.iter(), |w, (ns, doc)| { w.str(&hex(ns)).i32(if doc.secret.is_some() { 1 } else { 2 }); }).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docs_open(p: *const c_void, id: RustBuffer) -> u64 {
    let (n, id) = (take::<Docs>(p), lift_string(id));
    spawn(move || {
        docs_on(&n.0)?;
        let ns = doc_id(&id)?;
        let found = n.0.docs.lock().docs.contains_key(&ns);
        Ok(W::new().opt(if found { Some(doc_obj(&n.0, ns)) } else { None }, |w, d| { w.obj(d); }).buf())
    })
}

/// Runs a Doc method off the calling thread after Doc::check.
fn doc<T: IntoFfi, F: FnOnce(&Doc) -> Res<T> + Send + 'static>(p: *const c_void, f: F) -> u64 {
    let d = take::<Doc>(p);
    spawn(move || {
        d.check()?;
        f(&d)
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_id(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<Doc>(p).ns))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_close_me(p: *const c_void) -> u64 {
    doc(p, |d| Ok(d.close()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_set_bytes(p: *const c_void, a: *const c_void, key: RustBuffer, value: RustBuffer) -> u64 {
    let (a, key, value) = (take::<AuthorId>(a).0, R::new(key).bytes(), R::new(value).bytes());
    doc(p, move |d| {
        let len = value.len() as u64;
        let h = d.node.blobs.put(value);
        d.node.docs.insert_local(&d.ns, a, key, h, len).map(|e| obj(Hash(e.hash)))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_set_hash(p: *const c_void, a: *const c_void, key: RustBuffer, h: *const c_void, size: u64) -> u64 {
    let (a, key, h) = (take::<AuthorId>(a).0, R::new(key).bytes(), take::<Hash>(h).0);
    doc(p, move |d| d.node.docs.insert_local(&d.ns, a, key, h, size).map(drop))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_delete(p: *const c_void, a: *const c_void, prefix: RustBuffer) -> u64 {
    let (a, prefix) = (take::<AuthorId>(a).0, R::new(prefix).bytes());
    doc(p, move |d| {
        let keys: Vec<Vec<u8>> = d.with(|doc| {
            Ok(doc.entries.values().filter(|e| e.author == a && e.key.starts_with(&prefix) && !e.is_empty()).map(|e| e.key.clone()).collect())
        })?;
        let empty = d.node.blobs.put(vec![]);
        for k in &keys {
            d.node.docs.insert_local(&d.ns, a, k.clone(), empty, 0)?;
        }
        Ok(keys.len() as u64)
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_get_exact(p: *const c_void, a: *const c_void, key: RustBuffer, include_empty: i8) -> u64 {
    let (a, key) = (take::<AuthorId>(a).0, R::new(key).bytes());
    doc(p, move |d| {
        let e = d.with(|doc| Ok(doc.entries.get(&(a, key)).filter(|e| include_empty != 0 || !e.is_empty()).cloned()))?;
        Ok(W::new().opt(e, |w, e| { w.obj(obj(e)); }).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_get_many(p: *const c_void, q: *const c_void) -> u64 {
    let q = take::<Query>(q);
    doc(p, move |d| {
        let found = d.with(|doc| Ok(q.run(doc)))?;
        Ok(W::new().list(found.into_iter(), |w, e| { w.obj(obj(e)); }).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_get_one(p: *const c_void, q: *const c_void) -> u64 {
    let q = take::<Query>(q);
    doc(p, move |d| {
        let found = d.with(|doc| Ok(q.run(doc)))?;
        Ok(W::new().opt(found.into_iter().next(), |w, e| { w.obj(obj(e)); }).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_status(p: *const c_void) -> u64 {
    doc(p, |d| d.with(|doc| Ok(W::new().bool(doc.sync).u64(doc.subscribers.len() as u64).u64(doc.handles).buf())))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_set_download_policy(p: *const c_void, policy: *const c_void) -> u64 {
    let policy = take::<Policy>(policy);
    doc(p, move |d| d.with(|doc| Ok(doc.policy = policy)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_get_download_policy(p: *const c_void) -> u64 {
    doc(p, |d| d.with(|doc| Ok(share(&doc.policy))))
}

// ---- entries ----

object!(uniffi_iroh_ffi_fn_clone_entry, uniffi_iroh_ffi_fn_free_entry, Entry);

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_entry_author(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(AuthorId(take::<Entry>(p).author))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_entry_content_hash(p: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Hash(take::<Entry>(p).hash))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_entry_content_len(p: *const c_void, status: *mut RustCallStatus) -> u64 {
    call(status, || Ok(take::<Entry>(p).len))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_entry_key(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(W::new().bytes(&take::<Entry>(p).key).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_entry_namespace(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&hex(&take::<Entry>(p).namespace))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_entry_timestamp(p: *const c_void, status: *mut RustCallStatus) -> u64 {
    call(status, || Ok(take::<Entry>(p).timestamp))
}

// ---- queries ----

pub struct Query {
    author: Option<[u8; 32]>,
    /// The key, and whether it must match exactly (else it is a prefix).
    key: Option<(Vec<u8>, bool)>,
    latest_per_key: bool,
    author_first: bool,
    descending: bool,
    offset: u64,
    /// 0 for no limit.
    limit: u64,
}

object!(uniffi_iroh_ffi_fn_clone_query, uniffi_iroh_ffi_fn_free_query, Query);

impl Query {
    fn new(author: Option<[u8; 32]>, key: Option<(Vec<u8>, bool)>, latest_per_key: bool, opts: Option<RustBuffer>) -> Ptr {
        let o = opts.and_then(|b| R::new(b).opt(|r| (r.i32(), r.i32(), r.u64(), r.u64())));
        let (sort, dir, offset, limit) = o.unwrap_or((1, 1, 0, 0));
        obj(Query { author, key, latest_per_key, author_first: sort == 2, descending: dir == 2, offset, limit })
    }

    /// The document's entries this query selects, sorted, after offset and limit.
    pub fn run(&self, doc: &Document) -> Vec<Entry> {
        let hit = |e: &&Entry| {
            self.author.map_or(true, |a| a == e.author)
                && self.key.as_ref().map_or(true, |(k, exact)| if *exact { e.key == *k } else { e.key.starts_with(k) })
                && !e.is_empty()
        };
        let mut v: Vec<Entry> = if self.latest_per_key {
            let mut latest: BTreeMap<&[u8], &Entry> = BTreeMap::new();
            for e in doc.entries.values().filter(hit) {
                if latest.get(&e.key[..]).map_or(true, |o| e.newer_than(o)) {
                    latest.insert(&e.key, e);
                }
            }
            latest.values().map(|e| (*e).clone()).collect()
        } else {
            doc.entries.values().filter(hit).cloned().collect()
        };
        if self.author_first && !self.latest_per_key {
            v.sort_by(|a, b| (a.author, &a.key).cmp(&(b.author, &b.key)));
        } else {
            v.sort_by(|a, b| (&a.key, a.author).cmp(&(&b.key, b.author)));
        }
        if self.descending {
            v.reverse();
        }
        let limit = if self.limit == 0 { usize::MAX } else { self.limit as usize };
        v.into_iter().skip(self.offset as usize).take(limit).collect()
    }
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_all(o: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(None, None, false, Some(o))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_author(a: *const c_void, o: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(Some(take::<AuthorId>(a).0), None, false, Some(o))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_author_key_exact(a: *const c_void, k: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(Some(take::<AuthorId>(a).0), Some((R::new(k).bytes(), true)), false, None)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_author_key_prefix(a: *const c_void, k: RustBuffer, o: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(Some(take::<AuthorId>(a).0), Some((R::new(k).bytes(), false)), false, Some(o))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_key_exact(k: RustBuffer, o: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(None, Some((R::new(k).bytes(), true)), false, Some(o))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_key_prefix(k: RustBuffer, o: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(None, Some((R::new(k).bytes(), false)), false, Some(o))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key(o: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(None, None, true, Some(o))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key_exact(k: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(None, Some((R::new(k).bytes(), true)), true, None)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key_prefix(k: RustBuffer, o: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(Query::new(None, Some((R::new(k).bytes(), false)), true, Some(o))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_query_limit(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    let l = take::<Query>(p).limit;
    call(status, || Ok(W::new().opt(Some(l).filter(|l| *l > 0), |w, l| { w.u64(l); }).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_query_offset(p: *const c_void, status: *mut RustCallStatus) -> u64 {
    call(status, || Ok(take::<Query>(p).offset))
}

// ---- filters and download policies ----

#[derive(Clone)]
pub enum FilterKind {
    Exact(Vec<u8>),
    Prefix(Vec<u8>),
}

impl FilterKind {
    pub fn matches(&self, key: &[u8]) -> bool {
        match self {
            FilterKind::Exact(k) => key == &k[..],
            FilterKind::Prefix(p) => key.starts_with(p),
        }
    }
}

/// Everything (or nothing) except the keys the filters match.
pub struct Policy {
    pub everything: bool,
    pub except: Vec<FilterKind>,
}

impl Policy {
    /// Whether the content of an entry with this key is to be fetched.
    pub fn wants(&self, key: &[u8]) -> bool {
        self.everything != self.except.iter().any(|f| f.matches(key))
    }
}

object!(uniffi_iroh_ffi_fn_clone_filterkind, uniffi_iroh_ffi_fn_free_filterkind, FilterKind);
object!(uniffi_iroh_ffi_fn_clone_downloadpolicy, uniffi_iroh_ffi_fn_free_downloadpolicy, Policy);

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_filterkind_exact(k: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(FilterKind::Exact(R::new(k).bytes()))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_filterkind_prefix(k: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(FilterKind::Prefix(R::new(k).bytes()))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_filterkind_matches(p: *const c_void, k: RustBuffer, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(take::<FilterKind>(p).matches(&R::new(k).bytes())))
}

fn policy(everything: bool, filters: Option<RustBuffer>) -> Ptr {
    let except = filters.map_or(vec![], |b| R::new(b).list(|r| r.obj::<FilterKind>().as_ref().clone()));
    obj(Policy { everything, except })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_downloadpolicy_everything(status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(policy(true, None)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_downloadpolicy_everything_except(f: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(policy(true, Some(f))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_downloadpolicy_nothing(status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(policy(false, None)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_downloadpolicy_nothing_except(f: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(policy(false, Some(f))))
}

// ---- document files ----

pub enum DocImportProgress {
    Found { name: String, size: u64 },
    Progress { offset: u64 },
    IngestDone { hash: [u8; 32] },
    AllDone { key: Vec<u8> },
    Abort { error: String },
}

pub enum DocExportProgress {
    Found { hash: [u8; 32], size: u64, outpath: String },
    Progress { offset: u64 },
    AllDone,
    Abort { error: String },
}

object!(uniffi_iroh_ffi_fn_clone_docimportprogress, uniffi_iroh_ffi_fn_free_docimportprogress, DocImportProgress);
object!(uniffi_iroh_ffi_fn_clone_docexportprogress, uniffi_iroh_ffi_fn_free_docexportprogress, DocExportProgress);
object!(uniffi_iroh_ffi_fn_clone_docimportfilecallback, uniffi_iroh_ffi_fn_free_docimportfilecallback, Foreign<VTable1>);
object!(uniffi_iroh_ffi_fn_clone_docexportfilecallback, uniffi_iroh_ffi_fn_free_docexportfilecallback, Foreign<VTable1>);

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docimportfilecallback_progress(p: *const c_void, progress: *const c_void) -> u64 {
    let (cb, progress) = (take::<Foreign<VTable1>>(p), Ptr(progress));
    spawn(move || cb.call(progress))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docexportfilecallback_progress(p: *const c_void, progress: *const c_void) -> u64 {
    uniffi_iroh_ffi_fn_method_docimportfilecallback_progress(p, progress)
}

/// Reads a progress object as one of its variants, written by `f`; None for another variant.
fn as_variant<T>(p: *const c_void, status: *mut RustCallStatus, f: impl FnOnce(&T, &mut W) -> Option<()>) -> RustBuffer {
    let mut w = W::new();
    call(status, || match f(&take::<T>(p), &mut w) {
        Some(()) => Ok(w.buf()),
        None => err("progress event is of another type"),
    })
}

macro_rules! as_fns {
    ($t:ident { $($f:ident => $pat:pat => $body:expr;)* }) => {$(
        #[no_mangle]
        pub extern "C" fn $f(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
            as_variant(p, status, |x: &$t, w: &mut W| match x {
                $pat => Some({ $body(w); }),
                _ => None,
            })
        }
    )*};
}

as_fns!(DocImportProgress {
    uniffi_iroh_ffi_fn_method_docimportprogress_as_found => DocImportProgress::Found { name, size } => |w: &mut W| { w.u64(0).str(name).u64(*size); };
    uniffi_iroh_ffi_fn_method_docimportprogress_as_progress => DocImportProgress::Progress { offset } => |w: &mut W| { w.u64(0).u64(*offset); };
    uniffi_iroh_ffi_fn_method_docimportprogress_as_ingest_done => DocImportProgress::IngestDone { hash } => |w: &mut W| { w.u64(0).obj(obj(Hash(*hash))); };
    uniffi_iroh_ffi_fn_method_docimportprogress_as_all_done => DocImportProgress::AllDone { key } => |w: &mut W| { w.bytes(key); };
    uniffi_iroh_ffi_fn_method_docimportprogress_as_abort => DocImportProgress::Abort { error } => |w: &mut W| { w.str(error); };
});

as_fns!(DocExportProgress {
    uniffi_iroh_ffi_fn_method_docexportprogress_as_found => DocExportProgress::Found { hash, size, outpath } => |w: &mut W| { w.u64(0).obj(obj(Hash(*hash))).u64(*size).str(outpath); };
    uniffi_iroh_ffi_fn_method_docexportprogress_as_progress => DocExportProgress::Progress { offset } => |w: &mut W| { w.u64(0).u64(*offset); };
    uniffi_iroh_ffi_fn_method_docexportprogress_as_abort => DocExportProgress::Abort { error } => |w: &mut W| { w.str(error); };
});

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docimportprogress_type(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    let i = match *take::<DocImportProgress>(p) {
        DocImportProgress::Found { .. } => 1,
        DocImportProgress::Progress { .. } => 2,
        DocImportProgress::IngestDone { .. } => 3,
        DocImportProgress::AllDone { .. } => 4,
        DocImportProgress::Abort { .. } => 5,
    };
    call(status, || Ok(W::new().i32(i).buf()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_docexportprogress_type(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    let i = match *take::<DocExportProgress>(p) {
        DocExportProgress::Found { .. } => 1,
        DocExportProgress::Progress { .. } => 2,
        DocExportProgress::AllDone => 3,
        DocExportProgress::Abort { .. } => 4,
    };
    call(status, || Ok(W::new().i32(i).buf()))
}

fn callback(cb: RustBuffer, store: &std::sync::atomic::AtomicPtr<VTable1>) -> Option<Foreign<VTable1>> {
    R::new(cb).opt(|r| Foreign::new(r.u64() as *const c_void, store))
}

/// Sends each event to the callback, if any; on failure sends an abort and gives the error.
fn with_progress<T: Send + Sync + 'static>(
    cb: Option<Foreign<VTable1>>,
    abort: impl FnOnce(String) -> T,
    f: impl FnOnce(&dyn Fn(T) -> Res<()>) -> Res<()>,
) -> Res<()> {
    let send = |ev: T| cb.as_ref().map_or(Ok(()), |c| c.call(obj(ev)));
    let r = f(&send);
    if let Err(e) = &r {
        let _ = send(abort(e.message.clone()));
    }
    r
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_import_file(
    p: *const c_void,
    a: *const c_void,
    key: RustBuffer,
    path: RustBuffer,
    _in_place: i8,
    cb: RustBuffer,
) -> u64 {
    let (a, key, path, cb) = (take::<AuthorId>(a).0, R::new(key).bytes(), lift_string(path), callback(cb, &VT_DOC_IMPORT_FILE));
    doc(p, move |d| {
        with_progress(cb, |error| DocImportProgress::Abort { error }, |send| {
            let data = std::fs::read(&path).map_err(|e| IrohError::new(format!("{}: {}", path, e)))?;
            let size = data.len() as u64;
            send(DocImportProgress::Found { name: path.clone(), size })?;
            send(DocImportProgress::Progress { offset: size })?;
            let hash = d.node.blobs.put(data);
            send(DocImportProgress::IngestDone { hash })?;
            d.node.docs.insert_local(&d.ns, a, key.clone(), hash, size)?;
            send(DocImportProgress::AllDone { key })
        })
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_doc_export_file(p: *const c_void, e: *const c_void, path: RustBuffer, cb: RustBuffer) -> u64 {
    let (e, path, cb) = (take::<Entry>(e), lift_string(path), callback(cb, &VT_DOC_EXPORT_FILE));
    doc(p, move |d| {
        with_progress(cb, |error| DocExportProgress::Abort { error }, |send| {
            let data = d.node.blobs.get(&e.hash)?;
            send(DocExportProgress::Found { hash: e.hash, size: e.len, outpath: path.clone() })?;
            let io = |x: std::io::Error| IrohError::new(format!("{}: {}", path, x));
            if let Some(dir) = Path::new(&path).parent() {
                std::fs::create_dir_all(dir).map_err(io)?;
            }
            std::fs::write(&path, &data).map_err(io)?;
            send(DocExportProgress::Progress { offset: data.len() as u64 })?;
            send(DocExportProgress::AllDone)
        })
    })
}

// ---- keys and paths ----

fn opt_string(b: RustBuffer) -> Option<String> {
    R::new(b).opt(|r| r.string())
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_func_key_to_path(key: RustBuffer, prefix: RustBuffer, root: RustBuffer, status: *mut RustCallStatus) -> RustBuffer {
    let (key, prefix, root) = (R::new(key).bytes(), opt_string(prefix).unwrap_or_default(), opt_string(root));
    call(status, || {
        let key = String::from_utf8(key).map_err(|_| IrohError::new("key is not UTF-8"))?;
        let rest = key.strip_prefix(&prefix).ok_or_else(|| IrohError::new(format!("key {:?} does not start with {:?}", key, prefix)))?;
        Ok(string_buf(&match root {
            Some(r) => Path::new(&r).join(rest.trim_start_matches('/')).to_string_lossy().into_owned(),
            None => rest.to_string(),
        }))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_func_path_to_key(path: RustBuffer, prefix: RustBuffer, root: RustBuffer, status: *mut RustCallStatus) -> RustBuffer {
    let (path, prefix, root) = (lift_string(path), opt_string(prefix).unwrap_or_default(), opt_string(root));
    call(status, || {
        let rest = match &root {
            Some(r) => Path::new(&path).strip_prefix(r).map_err(|_| IrohError::new(format!("path {:?} is not under {:?}", path, r)))?,
            None => Path::new(&path),
        };
        Ok(W::new().bytes(format!("{}{}", prefix, rest.to_string_lossy()).as_bytes()).buf())
    })
}
