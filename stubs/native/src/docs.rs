// Stand-in for the native library.

#[derive(Default)]
pub struct Store;
