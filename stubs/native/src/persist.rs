// Stand-in for the native library: a persistent node's stores, each kept in one file under the
// node's path (the BLAKE3 hash of the data, then the data) and written again after every change,
// until the node shuts down.
use crate::blobs::{self, Format};
use crate::docs::{self, Document, Entry, FilterKind, Policy};
use crate::keys::Hash;
use crate::rt::*;
use std::ops::{Deref, DerefMut};
use std::path::{Path, PathBuf};
use std::sync::atomic::{AtomicBool, Ordering};
use std::sync::{Arc, Mutex, MutexGuard};

/// A store's plain data, as written to its file.
pub trait Plain: Default {
    fn save(&self, w: &mut W);
    fn load(r: &mut R) -> Self;
}

/// A store's data and, for a persistent node, its file.
#[derive(Default)]
pub struct Saved<T> {
    data: Mutex<T>,
    file: Option<PathBuf>,
    stopped: AtomicBool,
}

/// The locked data: a mutable use marks it changed, and dropping it then writes the file.
pub struct Guard<'a, T: Plain> {
    g: MutexGuard<'a, T>,
    s: &'a Saved<T>,
    changed: bool,
}

impl<T: Plain> Saved<T> {
    /// The store in `dir/name`, read if it is there and written at once (so an unwritable path
    /// fails here); in memory without a dir.
    pub fn open(dir: &Option<PathBuf>, name: &str) -> Res<Saved<T>> {
        let file = dir.as_ref().map(|d| d.join(name));
        let mut data = T::default();
        if let Some(f) = &file {
            if let Ok(b) = std::fs::read(f) {
                if b.len() < 32 || b[..32] != Hash::of(&b[32..]).0 {
                    return err(format!("{}: not a store file", f.display()));
                }
                data = T::load(&mut R::new(RustBuffer::from_vec(b[32..].to_vec())));
            }
            write(f, &data)?;
        }
        Ok(Saved { data: Mutex::new(data), file, stopped: AtomicBool::new(false) })
    }

    pub fn lock(&self) -> Guard<'_, T> {
        Guard { g: self.data.lock().unwrap(), s: self, changed: false }
    }

    /// No more writes: the node has shut down and another may use the path.
    pub fn stop(&self) {
        self.stopped.store(true, Ordering::SeqCst)
    }
}

fn write<T: Plain>(f: &Path, data: &T) -> Res<()> {
    let mut w = W::new();
    data.save(&mut w);
    let mut b = Hash::of(&w.0).0.to_vec();
    b.extend(w.0);
    let tmp = f.with_extension("tmp");
    let io = |e: std::io::Error| IrohError::new(format!("{}: {}", f.display(), e));
    std::fs::write(&tmp, &b).and_then(|_| std::fs::rename(&tmp, f)).map_err(io)
}

impl<'a, T: Plain> Deref for Guard<'a, T> {
    type Target = T;
    fn deref(&self) -> &T {
        &self.g
    }
}

impl<'a, T: Plain> DerefMut for Guard<'a, T> {
    fn deref_mut(&mut self) -> &mut T {
        self.changed = true;
        &mut self.g
    }
}

impl<'a, T: Plain> Drop for Guard<'a, T> {
    fn drop(&mut self) {
        match &self.s.file {
            Some(f) if self.changed && !self.s.stopped.load(Ordering::SeqCst) => {
                if let Err(e) = write(f, &*self.g) {
                    crate::node::log(5, &e.message);
                }
            }
            _ => {}
        }
    }
}

fn h32(r: &mut R) -> [u8; 32] {
    let mut h = [0u8; 32];
    h.copy_from_slice(&r.bytes());
    h
}

impl Plain for blobs::Data {
    fn save(&self, w: &mut W) {
        w.list(self.blobs.iter(), |w, (h, b)| {
            w.bytes(h).bytes(b);
        });
        w.list(self.tags.iter(), |w, (n, (h, f))| {
            w.bytes(n).bytes(h).i32(f.index());
        });
        w.list(self.partial.iter(), |w, (h, (b, size))| {
            w.bytes(h).bytes(b).u64(*size);
        });
        w.u64(self.next_auto);
    }

    fn load(r: &mut R) -> Self {
        blobs::Data {
            blobs: r.list(|r| (h32(r), r.bytes())).into_iter().collect(),
            tags: r.list(|r| (r.bytes(), (h32(r), Format::from_index(r.i32())))).into_iter().collect(),
            partial: r.list(|r| (h32(r), (r.bytes(), r.u64()))).into_iter().collect(),
            next_auto: r.u64(),
        }
    }
}

// Documents keep their secret, download policy and entries; the rest is the running node's.
impl Plain for docs::Data {
    fn save(&self, w: &mut W) {
        w.list(self.authors.values(), |w, s| {
            w.bytes(s);
        });
        w.opt(self.default_author.as_ref(), |w, a| {
            w.bytes(a);
        });
        w.list(self.docs.iter(), |w, (ns, d)| {
            w.bytes(ns).opt(d.secret.as_ref(), |w, s| {
                w.bytes(s);
            })
            .bool(d.policy.everything);
            w.list(d.policy.except.iter(), |w, f| match f {
                FilterKind::Exact(k) => {
                    w.i32(1).bytes(k);
                }
                FilterKind::Prefix(k) => {
                    w.i32(2).bytes(k);
                }
            });
            w.list(d.entries.values(), |w, e| {
                w.bytes(&e.author).bytes(&e.key).bytes(&e.hash).u64(e.len).u64(e.timestamp);
            });
        });
    }

    fn load(r: &mut R) -> Self {
        let mut d = docs::Data::default();
        d.authors = r.list(|r| h32(r)).into_iter().map(|s| (crate::keys::public(&s), s)).collect();
        d.default_author = r.opt(h32);
        let docs = r.list(|r| {
            let (ns, mut doc) = (h32(r), Document::new(r.opt(h32)));
            let everything = r.bool();
            let except = r.list(|r| if r.i32() == 1 { FilterKind::Exact(r.bytes()) } else { FilterKind::Prefix(r.bytes()) });
            doc.policy = Arc::new(Policy { everything, except });
            for e in r.list(|r| Entry { namespace: ns, author: h32(r), key: r.bytes(), hash: h32(r), len: r.u64(), timestamp: r.u64() }) {
                doc.entries.insert((e.author, e.key.clone()), e);
            }
            (ns, doc)
        });
        d.docs = docs.into_iter().collect();
        d
    }
}
