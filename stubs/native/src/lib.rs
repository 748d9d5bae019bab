// Stand-in for the native iroh_ffi library: every node lives in the calling process.
mod blobs;
mod checksums;
mod conn;
mod docs;
mod gossip;
mod keys;
mod node;
mod persist;
mod rt;
mod sync;
mod transfer;
