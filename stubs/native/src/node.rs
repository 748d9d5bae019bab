// Stand-in for the native library: nodes, the process-wide registry that is the network, and the
// Iroh, Node and Net objects.
use std::collections::HashMap;
use std::sync::{Arc, Mutex};

/// One running node. Each module keeps its part of the node's state in its own field.
pub struct Node {
    pub id: [u8; 32],
    pub secret: [u8; 32],
    pub blobs: crate::blobs::Store,
    pub docs: crate::docs::Store,
    pub gossip: crate::gossip::State,
    pub conn: crate::conn::State,
}

fn registry() -> &'static Mutex<HashMap<[u8; 32], Arc<Node>>> {
    static mut REGISTRY: Option<Mutex<HashMap<[u8; 32], Arc<Node>>>> = None;
    static INIT: std::sync::Once = std::sync::Once::new();
    unsafe {
        INIT.call_once(|| REGISTRY = Some(Mutex::new(HashMap::new())));
        REGISTRY.as_ref().unwrap()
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
