// Stand-in for the native library: a node's blob store (blobs by BLAKE3 hash, tags, collections
// stored as HASH_SEQ blobs) and the Blobs, Tags, Collection, AddProgress and option objects.
use crate::keys::Hash;
use crate::node::{Blobs, Node, Tags};
use crate::object;
use crate::rt::*;
use std::collections::BTreeMap;
use std::ffi::c_void;
use std::path::{Path, PathBuf};
use std::sync::atomic::Ordering;
use std::sync::Mutex;

/// BlobFormat; its wire index is 1 for Raw, 2 for HashSeq.
#[derive(Clone, Copy, PartialEq)]
pub enum Format {
    Raw,
    HashSeq,
}

impl Format {
    pub fn index(self) -> i32 {
        match self {
            Format::Raw => 1,
            Format::HashSeq => 2,
        }
    }

    pub fn from_index(i: i32) -> Format {
        if i == 2 {
            Format::HashSeq
        } else {
            Format::Raw
        }
    }
}

/// What a node's store holds, as plain data.
#[derive(Default)]
pub struct Data {
    /// Complete blobs by hash.
    pub blobs: BTreeMap<[u8; 32], Vec<u8>>,
    /// Tag name -> the hash and format it keeps.
    pub tags: BTreeMap<Vec<u8>, ([u8; 32], Format)>,
    /// Blobs being received: hash -> (bytes so far, expected size).
    pub partial: BTreeMap<[u8; 32], (Vec<u8>, u64)>,
    /// Number of the next automatic tag.
    pub next_auto: u64,
}

#[derive(Default)]
pub struct Store(pub crate::persist::Saved<Data>);

pub fn missing(h: &[u8; 32]) -> IrohError {
    IrohError::new(format!("blob {} not found", hex(h)))
}

/// The hashes a HASH_SEQ blob lists.
pub fn children(seq: &[u8]) -> Vec<[u8; 32]> {
    seq.chunks_exact(32).map(|c| h32(c)).collect()
}

fn h32(c: &[u8]) -> [u8; 32] {
    let mut h = [0u8; 32];
    h.copy_from_slice(c);
    h
}

impl Store {
    pub fn lock(&self) -> crate::persist::Guard<'_, Data> {
        self.0.lock()
    }

    /// Stores a complete blob (dropping any partial one) and gives its hash.
    pub fn put(&self, data: Vec<u8>) -> [u8; 32] {
        let h = Hash::of(&data).0;
        let mut d = self.lock();
        d.partial.remove(&h);
        d.blobs.insert(h, data);
        h
    }

    pub fn get(&self, h: &[u8; 32]) -> Res<Vec<u8>> {
        self.lock().blobs.get(h).cloned().ok_or_else(|| missing(h))
    }

    pub fn has(&self, h: &[u8; 32]) -> bool {
        self.lock().blobs.contains_key(h)
    }

    /// Points the tag `name` (a new automatic tag when None) at a hash; gives the tag's name.
    pub fn set_tag(&self, name: Option<Vec<u8>>, h: [u8; 32], f: Format) -> Vec<u8> {
        let mut d = self.lock();
        let name = match name {
            Some(n) => n,
            None => loop {
                let n = format!("auto-{}", d.next_auto).into_bytes();
                d.next_auto += 1;
                if !d.tags.contains_key(&n) {
                    break n;
                }
            },
        };
        d.tags.insert(name.clone(), (h, f));
        name
    }

    /// Stores a collection as a HASH_SEQ blob: the hash of a blob listing the names (a wire list
    /// of strings), then each entry's hash. Gives the HASH_SEQ blob's hash.
    pub fn put_collection(&self, entries: &[(String, [u8; 32])]) -> [u8; 32] {
        let mut w = W::new();
        w.list(entries.iter(), |w, e| { w.str(&e.0); });
        let mut seq = self.put(w.0).to_vec();
        entries.iter().for_each(|e| seq.extend_from_slice(&e.1));
        self.put(seq)
    }

    /// The entries of the collection stored under this hash.
    pub fn collection(&self, h: &[u8; 32]) -> Res<Vec<(String, [u8; 32])>> {
        let seq = self.get(h)?;
        let hashes = children(&seq);
        let not = || IrohError::new(format!("blob {} is not a collection", hex(h)));
        if seq.len() % 32 != 0 || hashes.is_empty() {
            return Err(not());
        }
        let meta = self.get(&hashes[0]).map_err(|_| not())?;
        let names = std::panic::catch_unwind(|| R::new(RustBuffer::from_vec(meta)).list(|r| r.string())).map_err(|_| not())?;
        if names.len() != hashes.len() - 1 {
            return Err(not());
        }
        Ok(names.into_iter().zip(hashes[1..].iter().cloned()).collect())
    }
}

fn hash_of(p: *const c_void) -> [u8; 32] {
    take::<Hash>(p).0
}

fn hash_obj(w: &mut W, h: &[u8; 32]) {
    w.obj(obj(Hash(*h)));
}

fn write_file(path: &Path, data: &[u8]) -> Res<()> {
    let io = |e: std::io::Error| IrohError::new(format!("{}: {}", path.display(), e));
    if let Some(dir) = path.parent() {
        std::fs::create_dir_all(dir).map_err(io)?;
    }
    std::fs::write(path, data).map_err(io)
}

pub enum SetTagOption {
    Auto,
    Named(Vec<u8>),
}

impl SetTagOption {
    fn name(&self) -> Option<Vec<u8>> {
        match self {
            SetTagOption::Auto => None,
            SetTagOption::Named(n) => Some(n.clone()),
        }
    }
}

pub enum WrapOption {
    NoWrap,
    Wrap(Option<String>),
}

pub enum ReadAtLen {
    All,
    Exact(u64),
    AtMost(u64),
}

/// Byte ranges of a blob; an end of None runs to the blob's end.
pub struct RangeSpec(pub Vec<(u64, Option<u64>)>);

impl RangeSpec {
    /// The ranges held when `have` of `size` bytes are there.
    pub fn of(have: u64, size: u64) -> RangeSpec {
        RangeSpec(match have {
            0 if size > 0 => vec![],
            _ if have >= size => vec![(0, None)],
            _ => vec![(0, Some(have))],
        })
    }
}

pub enum BlobStatus {
    NotFound,
    Partial,
    Complete,
}

pub struct Collection(pub Mutex<Vec<(String, [u8; 32])>>);

pub enum AddProgress {
    Found { id: u64, name: String, size: u64 },
    Progress { id: u64, offset: u64 },
    Done { id: u64, hash: [u8; 32] },
    AllDone { hash: [u8; 32], format: Format, tag: Vec<u8> },
    Abort(String),
}

object!(uniffi_iroh_ffi_fn_clone_settagoption, uniffi_iroh_ffi_fn_free_settagoption, SetTagOption);
object!(uniffi_iroh_ffi_fn_clone_wrapoption, uniffi_iroh_ffi_fn_free_wrapoption, WrapOption);
object!(uniffi_iroh_ffi_fn_clone_readatlen, uniffi_iroh_ffi_fn_free_readatlen, ReadAtLen);
object!(uniffi_iroh_ffi_fn_clone_rangespec, uniffi_iroh_ffi_fn_free_rangespec, RangeSpec);
object!(uniffi_iroh_ffi_fn_clone_blobstatus, uniffi_iroh_ffi_fn_free_blobstatus, BlobStatus);
object!(uniffi_iroh_ffi_fn_clone_collection, uniffi_iroh_ffi_fn_free_collection, Collection);
object!(uniffi_iroh_ffi_fn_clone_addprogress, uniffi_iroh_ffi_fn_free_addprogress, AddProgress);

// ---- Blobs ----

/// Tags a blob of the node's own and tells its blobEvents.
pub fn tag_blob(n: &Node, name: Option<Vec<u8>>, h: [u8; 32], f: Format) -> Vec<u8> {
    let tag = n.blobs.set_tag(name, h, f);
    crate::transfer::provide_event(n, crate::transfer::BlobProvideEvent::TaggedBlobAdded { hash: h, format: f, tag: tag.clone() });
    tag
}

fn add_bytes(n: &Node, data: Vec<u8>, tag: Option<Vec<u8>>) -> Res<RustBuffer> {
    n.live("blobs")?;
    let size = data.len() as u64;
    let h = n.blobs.put(data);
    let tag = tag_blob(n, tag, h, Format::Raw);
    let mut w = W::new();
    hash_obj(&mut w, &h);
    Ok(w.i32(Format::Raw.index()).u64(size).bytes(&tag).buf())
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_add_bytes(p: *const c_void, bytes: RustBuffer) -> u64 {
    let (b, data) = (take::<Blobs>(p), R::new(bytes).bytes());
    spawn(move || add_bytes(&b.0, data, None))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_add_bytes_named(p: *const c_void, bytes: RustBuffer, name: RustBuffer) -> u64 {
    let (b, data, name) = (take::<Blobs>(p), R::new(bytes).bytes(), lift_string(name));
    spawn(move || add_bytes(&b.0, data, Some(name.into_bytes())))
}

fn walk(dir: &Path, prefix: &str, out: &mut Vec<(String, PathBuf)>) -> std::io::Result<()> {
    let mut items = std::fs::read_dir(dir)?.collect::<Result<Vec<_>, _>>()?;
    items.sort_by_key(|e| e.file_name());
    for e in items {
        let rel = format!("{}{}", prefix, e.file_name().to_string_lossy());
        if e.file_type()?.is_dir() {
            walk(&e.path(), &format!("{}/", rel), out)?;
        } else {
            out.push((rel, e.path()));
        }
    }
    Ok(())
}

/// Adds a file as a blob or a folder as a collection of its files, wrapped as asked.
fn import(n: &Node, path: &Path, wrap: &WrapOption, send: &dyn Fn(AddProgress) -> Res<()>) -> Res<([u8; 32], Format)> {
    let io = |e: std::io::Error| IrohError::new(format!("{}: {}", path.display(), e));
    let dir = std::fs::metadata(path).map_err(io)?.is_dir();
    let name = path.file_name().map(|s| s.to_string_lossy().into_owned()).unwrap_or_default();
    let mut files = vec![];
    if dir {
        walk(path, "", &mut files).map_err(io)?;
    } else {
        files.push((name.clone(), path.to_path_buf()));
    }
    let mut entries = vec![];
    for (id, (rel, file)) in files.into_iter().enumerate() {
        let data = std::fs::read(&file).map_err(io)?;
        let (id, size) = (id as u64, data.len() as u64);
        send(AddProgress::Found { id, name: rel.clone(), size })?;
        send(AddProgress::Progress { id, offset: size })?;
        let hash = n.blobs.put(data);
        send(AddProgress::Done { id, hash })?;
        entries.push((rel, hash));
    }
    let mut out = match dir {
        true => (n.blobs.put_collection(&entries), Format::HashSeq),
        false => (entries[0].1, Format::Raw),
    };
    if let WrapOption::Wrap(w) = wrap {
        out = (n.blobs.put_collection(&[(w.clone().unwrap_or(name), out.0)]), Format::HashSeq);
    }
    Ok(out)
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_add_from_path(
    p: *const c_void,
    path: RustBuffer,
    _in_place: i8,
    tag: *const c_void,
    wrap: *const c_void,
    cb: *const c_void,
) -> u64 {
    let (b, path, tag, wrap) = (take::<Blobs>(p), lift_string(path), take::<SetTagOption>(tag), take::<WrapOption>(wrap));
    let cb = Foreign::new(cb, &VT_ADD);
    spawn(move || {
        b.0.live("blobs")?;
        let send = |e: AddProgress| cb.call(obj(e));
        match import(&b.0, Path::new(&path), &wrap, &send) {
            Ok((hash, format)) => {
                let tag = tag_blob(&b.0, tag.name(), hash, format);
                send(AddProgress::AllDone { hash, format, tag })
            }
            Err(e) => {
                let _ = send(AddProgress::Abort(e.message.clone()));
                Err(e)
            }
        }
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_create_collection(p: *const c_void, c: *const c_void, tag: *const c_void, del: RustBuffer) -> u64 {
    let (b, c, tag) = (take::<Blobs>(p), take::<Collection>(c), take::<SetTagOption>(tag));
    let del = R::new(del).list(|r| r.string());
    spawn(move || {
        b.0.live("blobs")?;
        let h = b.0.blobs.put_collection(&c.0.lock().unwrap());
        for t in &del {
            b.0.blobs.lock().tags.remove(t.as_bytes());
        }
        let t = tag_blob(&b.0, tag.name(), h, Format::HashSeq);
        let mut w = W::new();
        hash_obj(&mut w, &h);
        Ok(w.bytes(&t).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_delete_blob(p: *const c_void, h: *const c_void) -> u64 {
    let (b, h) = (take::<Blobs>(p), hash_of(h));
    spawn(move || {
        b.0.live("blobs")?;
        let mut d = b.0.blobs.lock();
        d.blobs.remove(&h);
        d.partial.remove(&h);
        d.tags.retain(|_, t| t.0 != h);
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_export(p: *const c_void, h: *const c_void, dest: RustBuffer, format: RustBuffer, mode: RustBuffer) -> u64 {
    let (b, h, dest) = (take::<Blobs>(p), hash_of(h), PathBuf::from(lift_string(dest)));
    let collection = R::new(format).i32() == 2;
    drop(mode.into_vec());
    spawn(move || {
        b.0.live("blobs")?;
        if !collection {
            return write_file(&dest, &b.0.blobs.get(&h)?);
        }
        for (name, c) in b.0.blobs.collection(&h)? {
            write_file(&dest.join(name), &b.0.blobs.get(&c)?)?;
        }
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_get_collection(p: *const c_void, h: *const c_void) -> u64 {
    let (b, h) = (take::<Blobs>(p), hash_of(h));
    spawn(move || {
        b.0.live("blobs")?;
        Ok(obj(Collection(Mutex::new(b.0.blobs.collection(&h)?))))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_has(p: *const c_void, h: *const c_void) -> u64 {
    let (b, h) = (take::<Blobs>(p), hash_of(h));
    spawn(move || b.0.live("blobs").map(|_| b.0.blobs.has(&h)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_list(p: *const c_void) -> u64 {
    let b = take::<Blobs>(p);
    spawn(move || {
        b.0.live("blobs")?;
        Ok(W::new().list(b.0.blobs.lock().blobs.keys(), hash_obj).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_list_collections(p: *const c_void) -> u64 {
    let b = take::<Blobs>(p);
    spawn(move || {
        b.0.live("blobs")?;
        let tags: Vec<_> = b.0.blobs.lock().tags.iter().filter(|t| (t.1).1 == Format::HashSeq).map(|(n, t)| (n.clone(), t.0)).collect();
        let mut w = W::new();
        let infos: Vec<_> = tags.into_iter().filter_map(|(n, h)| b.0.blobs.collection(&h).ok().map(|c| (n, h, c))).collect();
        w.list(infos.into_iter(), |w, (name, h, c)| {
            let d = b.0.blobs.lock();
            let size = c.iter().map(|e| d.blobs.get(&e.1).map(|x| x.len() as u64)).sum::<Option<u64>>();
            w.bytes(&name);
            hash_obj(w, &h);
            w.opt(Some(c.len() as u64), |w, n| { w.u64(n); }).opt(size, |w, s| { w.u64(s); });
        });
        Ok(w.buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_read_at_to_bytes(p: *const c_void, h: *const c_void, offset: u64, len: *const c_void) -> u64 {
    let (b, h, len) = (take::<Blobs>(p), hash_of(h), take::<ReadAtLen>(len));
    spawn(move || {
        b.0.live("blobs")?;
        let data = b.0.blobs.get(&h)?;
        let size = data.len() as u64;
        if offset > size {
            return err(format!("offset {} is past the end of the blob ({} bytes)", offset, size));
        }
        let end = match *len {
            ReadAtLen::All => size,
            ReadAtLen::AtMost(n) => size.min(offset.saturating_add(n)),
            ReadAtLen::Exact(n) if offset.saturating_add(n) <= size => offset + n,
            ReadAtLen::Exact(n) => return err(format!("cannot read {} bytes at {} of a blob of {} bytes", n, offset, size)),
        };
        Ok(W::new().bytes(&data[offset as usize..end as usize]).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_read_to_bytes(p: *const c_void, h: *const c_void) -> u64 {
    let (b, h) = (take::<Blobs>(p), hash_of(h));
    spawn(move || {
        b.0.live("blobs")?;
        Ok(W::new().bytes(&b.0.blobs.get(&h)?).buf())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_size(p: *const c_void, h: *const c_void) -> u64 {
    let (b, h) = (take::<Blobs>(p), hash_of(h));
    spawn(move || {
        b.0.live("blobs")?;
        b.0.blobs.lock().blobs.get(&h).map(|d| d.len() as u64).ok_or_else(|| missing(&h))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_status(p: *const c_void, h: *const c_void) -> u64 {
    let (b, h) = (take::<Blobs>(p), hash_of(h));
    spawn(move || {
        b.0.live("blobs")?;
        let d = b.0.blobs.lock();
        Ok(obj(match (d.blobs.contains_key(&h), d.partial.contains_key(&h)) {
            (true, _) => BlobStatus::Complete,
            (_, true) => BlobStatus::Partial,
            _ => BlobStatus::NotFound,
        }))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_blobs_write_to_path(p: *const c_void, h: *const c_void, path: RustBuffer) -> u64 {
    let (b, h, path) = (take::<Blobs>(p), hash_of(h), lift_string(path));
    spawn(move || {
        b.0.live("blobs")?;
        write_file(Path::new(&path), &b.0.blobs.get(&h)?)
    })
}

// ---- Tags ----

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_tags_delete(p: *const c_void, name: RustBuffer) -> u64 {
    let (t, name) = (take::<Tags>(p), lift_string(name));
    spawn(move || {
        t.0.live("tags")?;
        t.0.blobs.lock().tags.remove(name.as_bytes());
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_tags_list(p: *const c_void) -> u64 {
    let t = take::<Tags>(p);
    spawn(move || {
        t.0.live("tags")?;
        let d = t.0.blobs.lock();
        Ok(W::new()
            .list(d.tags.iter(), |w, (n, (h, f))| {
                w.bytes(n).i32(f.index());
                hash_obj(w, h);
            })
            .buf())
    })
}

// ---- Collection ----

fn entries<T>(p: *const c_void, status: *mut RustCallStatus, f: impl FnOnce(&mut Vec<(String, [u8; 32])>) -> T) -> T::F
where
    T: IntoFfi,
{
    let c = take::<Collection>(p);
    let mut e = c.0.lock().unwrap();
    call(status, || Ok(f(&mut e)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_collection_new(status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(Collection(Mutex::new(vec![])))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_collection_blobs(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    entries(p, status, |e| W::new().list(e.iter(), |w, x| hash_obj(w, &x.1)).buf())
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_collection_is_empty(p: *const c_void, status: *mut RustCallStatus) -> i8 {
    entries(p, status, |e| e.is_empty())
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_collection_len(p: *const c_void, status: *mut RustCallStatus) -> u64 {
    entries(p, status, |e| e.len() as u64)
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_collection_links(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    entries(p, status, |e| W::new().list(e.iter(), |w, x| hash_obj(w.str(&x.0), &x.1)).buf())
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_collection_names(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    entries(p, status, |e| W::new().list(e.iter(), |w, x| { w.str(&x.0); }).buf())
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_collection_push(p: *const c_void, name: RustBuffer, h: *const c_void, status: *mut RustCallStatus) {
    let (name, h) = (lift_string(name), hash_of(h));
    entries(p, status, |e| e.push((name, h)))
}

// ---- options ----

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_readatlen_all(status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(ReadAtLen::All)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_readatlen_at_most(size: u64, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(ReadAtLen::AtMost(size))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_readatlen_exact(size: u64, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(ReadAtLen::Exact(size))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_rangespec_is_all(p: *const c_void, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(take::<RangeSpec>(p).0 == [(0, None)]))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_rangespec_is_empty(p: *const c_void, status: *mut RustCallStatus) -> i8 {
    call(status, || Ok(take::<RangeSpec>(p).0.is_empty()))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_settagoption_auto(status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(SetTagOption::Auto)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_settagoption_named(tag: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(SetTagOption::Named(lift_string(tag).into_bytes()))))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_wrapoption_no_wrap(status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(WrapOption::NoWrap)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_constructor_wrapoption_wrap(name: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || Ok(obj(WrapOption::Wrap(R::new(name).opt(|r| r.string())))))
}

// ---- AddProgress and AddCallback ----

fn progress(p: *const c_void, status: *mut RustCallStatus, f: impl FnOnce(&AddProgress, &mut W) -> Option<()>) -> RustBuffer {
    call(status, || {
        let mut w = W::new();
        match f(&take::<AddProgress>(p), &mut w) {
            Some(()) => Ok(w.buf()),
            None => err("the event is of another type"),
        }
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_addprogress_type(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    progress(p, status, |e, w| {
        let i = match e {
            AddProgress::Found { .. } => 1,
            AddProgress::Progress { .. } => 2,
            AddProgress::Done { .. } => 3,
            AddProgress::AllDone { .. } => 4,
            AddProgress::Abort(_) => 5,
        };
        Some({ w.i32(i); })
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_addprogress_as_found(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    progress(p, status, |e, w| match e {
        AddProgress::Found { id, name, size } => Some({ w.u64(*id).str(name).u64(*size); }),
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_addprogress_as_progress(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    progress(p, status, |e, w| match e {
        AddProgress::Progress { id, offset } => Some({ w.u64(*id).u64(*offset); }),
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_addprogress_as_done(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    progress(p, status, |e, w| match e {
        AddProgress::Done { id, hash } => Some(hash_obj(w.u64(*id), hash)),
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_addprogress_as_all_done(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    progress(p, status, |e, w| match e {
        AddProgress::AllDone { hash, format, tag } => {
            hash_obj(w, hash);
            Some({ w.i32(format.index()).bytes(tag); })
        }
        _ => None,
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_addprogress_as_abort(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    progress(p, status, |e, w| match e {
        AddProgress::Abort(m) => Some({ w.str(m); }),
        _ => None,
    })
}

// An AddCallback pointer is the handle of a Kotlin object: clone hands the same handle back, and
// free releases it through the vtable.
#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_clone_addcallback(p: *const c_void, _status: *mut RustCallStatus) -> *const c_void {
    p
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_free_addcallback(p: *const c_void, _status: *mut RustCallStatus) {
    drop(Foreign::new(p, &VT_ADD));
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_addcallback_progress(p: *const c_void, e: *const c_void) -> u64 {
    let (h, e) = (p as u64, e as u64);
    spawn(move || {
        let vt = unsafe { &*VT_ADD.load(Ordering::SeqCst) };
        call_foreign(|done, data, out| (vt.method)(h, e as *const c_void, done, data, out))
    })
}
