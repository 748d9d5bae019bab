// Stand-in for the native library: gossip topics. The subscriptions of one topic that reach each
// other through bootstrap ids form a swarm; events reach each subscriber's callback in order on a
// thread of its own.
use crate::keys::{key32, parse_key};
use crate::node::{lookup, Gossip, Node};
use crate::rt::*;
use std::collections::HashMap;
use std::ffi::c_void;
use std::sync::mpsc::{channel, Sender as Tx};
use std::sync::{Arc, Mutex, Weak};

/// A node's topics: its own subscriptions and those of other nodes that bootstrapped through it
/// before it joined.
#[derive(Default)]
pub struct State {
    topics: Mutex<HashMap<[u8; 32], (Vec<Arc<Sub>>, Vec<Weak<Sub>>)>>,
}

pub enum Message {
    NeighborUp(String),
    NeighborDown(String),
    Received(Vec<u8>, String),
    Joined(Vec<String>),
    Error(String),
}

struct Sub {
    node: Arc<Node>,
    topic: [u8; 32],
    // Neighbours, whether Joined was sent, and the event queue (None once cancelled).
    inner: Mutex<(Vec<Arc<Sub>>, bool, Option<Tx<Message>>)>,
}

impl Sub {
    fn send(&self, m: Message) {
        if let Some(tx) = &self.inner.lock().unwrap().2 {
            let _ = tx.send(m);
        }
    }

    fn id(&self) -> String {
        hex(&self.node.id)
    }
}

/// Serializes every change to the swarms, so that events keep one order.
static SWARM: Mutex<()> = Mutex::new(());

fn link(a: &Arc<Sub>, b: &Arc<Sub>) {
    if a.node.id == b.node.id || a.inner.lock().unwrap().0.iter().any(|n| Arc::ptr_eq(n, b)) {
        return;
    }
    for (x, y) in [(a, b), (b, a)] {
        x.inner.lock().unwrap().0.push(y.clone());
        x.send(Message::NeighborUp(y.id()));
        let mut i = x.inner.lock().unwrap();
        if !i.1 {
            i.1 = true;
            let ids = i.0.iter().map(|n| n.id()).collect();
            if let Some(tx) = &i.2 {
                let _ = tx.send(Message::Joined(ids));
            }
        }
    }
}

crate::object!(uniffi_iroh_ffi_fn_clone_sender, uniffi_iroh_ffi_fn_free_sender, Sub);
crate::object!(uniffi_iroh_ffi_fn_clone_message, uniffi_iroh_ffi_fn_free_message, Message);

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_gossip_subscribe(
    p: *const c_void,
    topic: RustBuffer,
    bootstrap: RustBuffer,
    cb: *const c_void,
) -> u64 {
    let node = take::<Gossip>(p).0.clone();
    let (topic, bootstrap) = (R::new(topic).bytes(), R::new(bootstrap).list(|r| r.string()));
    let cb = Foreign::new(cb, &VT_GOSSIP_MESSAGE);
    spawn(move || {
        node.live("gossip")?;
        let topic = key32(&topic, "a topic")?;
        let peers = bootstrap.iter().map(|s| parse_key(s, "bootstrap node id")).collect::<Res<Vec<_>>>()?;
        let (tx, rx) = channel();
        std::thread::spawn(move || {
            for m in rx {
                let _ = cb.call(obj(m));
            }
        });
        let sub = Arc::new(Sub { node: node.clone(), topic, inner: Mutex::new((Vec::new(), false, Some(tx))) });
        let w = Arc::downgrade(&sub);
        node.on_shutdown.lock().unwrap().push(Box::new(move || {
            if let Some(s) = w.upgrade() {
                let _g = SWARM.lock().unwrap();
                cancel(&s)
            }
        }));
        let _g = SWARM.lock().unwrap();
        for id in peers.iter().filter(|id| **id != node.id) {
            match lookup(id) {
                Err(e) => sub.send(Message::Error(e.message)),
                Ok(peer) => {
                    let others = {
                        let mut t = peer.gossip.topics.lock().unwrap();
                        let e = t.entry(topic).or_default();
                        if e.0.is_empty() {
                            e.1.push(Arc::downgrade(&sub));
                        }
                        e.0.clone()
                    };
                    others.iter().for_each(|o| link(&sub, o));
                }
            }
        }
        let waiting = {
            let mut t = node.gossip.topics.lock().unwrap();
            let e = t.entry(topic).or_default();
            e.0.push(sub.clone());
            std::mem::take(&mut e.1)
        };
        waiting.iter().filter_map(Weak::upgrade).filter(|w| w.inner.lock().unwrap().2.is_some()).for_each(|w| link(&w, &sub));
        Ok(share(&sub))
    })
}

fn open(s: &Sub) -> Res<()> {
    s.node.live("gossip")?;
    match s.inner.lock().unwrap().2 {
        Some(_) => Ok(()),
        None => err("the gossip subscription was cancelled"),
    }
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_sender_broadcast(p: *const c_void, msg: RustBuffer) -> u64 {
    let (s, msg) = (take::<Sub>(p), R::new(msg).bytes());
    spawn(move || {
        let _g = SWARM.lock().unwrap();
        open(&s)?;
        // Each subscriber gets the message once, from the neighbour that passed it on.
        let mut seen = vec![s.clone()];
        let mut i = 0;
        while i < seen.len() {
            let from = seen[i].clone();
            let next = from.inner.lock().unwrap().0.clone();
            for n in next {
                if !seen.iter().any(|x| Arc::ptr_eq(x, &n)) {
                    n.send(Message::Received(msg.clone(), from.id()));
                    seen.push(n);
                }
            }
            i += 1;
        }
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_sender_broadcast_neighbors(p: *const c_void, msg: RustBuffer) -> u64 {
    let (s, msg) = (take::<Sub>(p), R::new(msg).bytes());
    spawn(move || {
        let _g = SWARM.lock().unwrap();
        open(&s)?;
        let next = s.inner.lock().unwrap().0.clone();
        next.iter().for_each(|n| n.send(Message::Received(msg.clone(), s.id())));
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_sender_cancel(p: *const c_void) -> u64 {
    let s = take::<Sub>(p);
    spawn(move || {
        let _g = SWARM.lock().unwrap();
        open(&s)?;
        cancel(&s);
        Ok(())
    })
}

/// Leaves the swarm: the neighbours get NeighborDown and the subscription receives nothing more.
/// Sender.cancel and the node's shutdown both end here, with SWARM held.
fn cancel(s: &Arc<Sub>) {
    let next = {
        let mut i = s.inner.lock().unwrap();
        if i.2.take().is_none() {
            return;
        }
        std::mem::take(&mut i.0)
    };
    for n in next {
        n.inner.lock().unwrap().0.retain(|x| !Arc::ptr_eq(x, s));
        n.send(Message::NeighborDown(s.id()));
    }
    if let Some(e) = s.node.gossip.topics.lock().unwrap().get_mut(&s.topic) {
        e.0.retain(|x| !Arc::ptr_eq(x, s));
    }
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_message_type(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let i = match *take::<Message>(p) {
            Message::NeighborUp(_) => 1,
            Message::NeighborDown(_) => 2,
            Message::Received(..) => 3,
            Message::Joined(_) => 4,
            Message::Error(_) => 5,
        };
        Ok(W::new().i32(i).buf())
    })
}

fn not(kind: &str) -> Res<RustBuffer> {
    err(format!("the message is not {}", kind))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_message_as_neighbor_up(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || match &*take::<Message>(p) {
        Message::NeighborUp(id) => Ok(string_buf(id)),
        _ => not("neighborUp"),
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_message_as_neighbor_down(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || match &*take::<Message>(p) {
        Message::NeighborDown(id) => Ok(string_buf(id)),
        _ => not("neighborDown"),
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_message_as_received(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || match &*take::<Message>(p) {
        Message::Received(content, from) => Ok(W::new().bytes(content).str(from).buf()),
        _ => not("received"),
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_message_as_joined(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || match &*take::<Message>(p) {
        Message::Joined(ids) => Ok(W::new().list(ids.iter(), |w, id| {
            w.str(id);
        }).buf()),
        _ => not("joined"),
    })
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_message_as_error(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || match &*take::<Message>(p) {
        Message::Error(e) => Ok(string_buf(e)),
        _ => not("an error"),
    })
}

/// The GossipMessageCallback that the native side hands back: a Kotlin handle.
type Callback = Foreign<VTable1>;

crate::object!(uniffi_iroh_ffi_fn_clone_gossipmessagecallback, uniffi_iroh_ffi_fn_free_gossipmessagecallback, Callback);

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_gossipmessagecallback_on_message(p: *const c_void, msg: *const c_void) -> u64 {
    let (cb, msg) = (take::<Callback>(p), Ptr(msg));
    spawn(move || cb.call(msg))
}
