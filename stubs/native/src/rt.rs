// Stand-in for the native library: the FFI runtime every export rests on (buffers, call status,
// errors, objects, futures, callbacks into Kotlin, the wire reader and writer).
//
// How to export a function (see the bindings' UniffiLib.kt for each signature):
// - Sync: `#[no_mangle] pub extern "C" fn NAME(ptr: *const c_void, .., status: *mut RustCallStatus)
//   -> RET { call(status, || { ..; Ok(value) }) }`, where value is (), bool, an integer, a Ptr
//   (from `obj(x)`) or a RustBuffer (from `W::..buf()` or `string_buf(s)`).
// - Async (returns u64 future handle, no status): `spawn(move || { ..; Ok(value) })`. Copy
//   arguments into owned values before spawning (`take::<T>(ptr)` gives an Arc, which is Send).
// - The receiver and object arguments are taken over: `take::<T>(ptr)`. RustBuffer arguments are
//   taken over too: `lift_string(buf)` for a top-level String, `R::new(buf)` for anything else.
// - `object!(clone_fn, free_fn, Type)` exports clone and free for an object type.
use std::cell::RefCell;
use std::ffi::c_void;
use std::panic::{catch_unwind, AssertUnwindSafe};
use std::ptr::null_mut;
use std::sync::atomic::{AtomicBool, AtomicPtr, Ordering};
use std::sync::{Arc, Condvar, Mutex};
use std::time::{Duration, SystemTime, UNIX_EPOCH};

#[repr(C)]
pub struct RustBuffer {
    pub capacity: u64,
    pub len: u64,
    pub data: *mut u8,
}

unsafe impl Send for RustBuffer {}

impl RustBuffer {
    pub fn from_vec(v: Vec<u8>) -> RustBuffer {
        let mut v = std::mem::ManuallyDrop::new(v);
        RustBuffer { capacity: v.capacity() as u64, len: v.len() as u64, data: v.as_mut_ptr() }
    }

    pub fn into_vec(self) -> Vec<u8> {
        if self.data.is_null() {
            return Vec::new();
        }
        unsafe { Vec::from_raw_parts(self.data, self.len as usize, self.capacity as usize) }
    }
}

#[repr(C)]
pub struct ForeignBytes {
    len: i32,
    data: *const u8,
}

#[repr(C)]
pub struct RustCallStatus {
    pub code: i8,
    pub error_buf: RustBuffer,
}

/// An object pointer crossing the boundary: a reference made by `obj` and owned by the receiver.
pub struct Ptr(pub *const c_void);

unsafe impl Send for Ptr {}

/// The IrohError object: what every failing call reports.
pub struct IrohError {
    pub message: String,
}

impl IrohError {
    pub fn new(message: impl Into<String>) -> IrohError {
        IrohError { message: message.into() }
    }
}

pub type Res<T> = Result<T, IrohError>;

pub fn err<T>(message: impl Into<String>) -> Res<T> {
    Err(IrohError::new(message))
}

// ---- objects ----

pub fn obj<T: Send + Sync + 'static>(t: T) -> Ptr {
    Ptr(Arc::into_raw(Arc::new(t)) as *const c_void)
}

/// A new reference to an object already held in an Arc.
pub fn share<T: Send + Sync + 'static>(t: &Arc<T>) -> Ptr {
    Ptr(Arc::into_raw(t.clone()) as *const c_void)
}

/// Takes over the reference the caller handed in.
pub fn take<T>(p: *const c_void) -> Arc<T> {
    unsafe { Arc::from_raw(p as *const T) }
}

#[macro_export]
macro_rules! object {
    ($clone:ident, $free:ident, $t:ty) => {
        #[no_mangle]
        pub extern "C" fn $clone(
            p: *const std::ffi::c_void,
            _status: *mut $crate::rt::RustCallStatus,
        ) -> *const std::ffi::c_void {
            unsafe { std::sync::Arc::increment_strong_count(p as *const $t) };
            p
        }

        #[no_mangle]
        pub extern "C" fn $free(p: *const std::ffi::c_void, _status: *mut $crate::rt::RustCallStatus) {
            drop(unsafe { std::sync::Arc::from_raw(p as *const $t) });
        }
    };
}

object!(uniffi_iroh_ffi_fn_clone_iroherror, uniffi_iroh_ffi_fn_free_iroherror, IrohError);

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_iroherror_message(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&take::<IrohError>(p).message)))
}

#[no_mangle]
pub extern "C" fn uniffi_iroh_ffi_fn_method_iroherror_uniffi_trait_debug(p: *const c_void, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(string_buf(&format!("IrohError({:?})", take::<IrohError>(p).message))))
}

// ---- values returned across the boundary ----

pub enum Val {
    Void,
    Int(u64),
    Ptr(*const c_void),
    Buf(RustBuffer),
}

unsafe impl Send for Val {}

pub trait IntoFfi {
    type F;
    fn val(self) -> Val;
    fn from_val(v: Val) -> Self::F;
}

macro_rules! int_ffi {
    ($($t:ty => $f:ty),*) => {$(
        impl IntoFfi for $t {
            type F = $f;
            fn val(self) -> Val {
                Val::Int(self as u64)
            }
            fn from_val(v: Val) -> $f {
                match v {
                    Val::Int(i) => i as $f,
                    _ => 0 as $f,
                }
            }
        }
    )*};
}

int_ffi!(u8 => u8, i8 => i8, u16 => u16, i16 => i16, u32 => u32, i32 => i32, u64 => u64, i64 => i64);

impl IntoFfi for bool {
    type F = i8;
    fn val(self) -> Val {
        Val::Int(self as u64)
    }
    fn from_val(v: Val) -> i8 {
        match v {
            Val::Int(i) => i as i8,
            _ => 0,
        }
    }
}

impl IntoFfi for () {
    type F = ();
    fn val(self) -> Val {
        Val::Void
    }
    fn from_val(_: Val) {}
}

impl IntoFfi for Ptr {
    type F = *const c_void;
    fn val(self) -> Val {
        Val::Ptr(self.0)
    }
    fn from_val(v: Val) -> *const c_void {
        match v {
            Val::Ptr(p) => p,
            _ => std::ptr::null(),
        }
    }
}

impl IntoFfi for RustBuffer {
    type F = RustBuffer;
    fn val(self) -> Val {
        Val::Buf(self)
    }
    fn from_val(v: Val) -> RustBuffer {
        match v {
            Val::Buf(b) => b,
            _ => RustBuffer::from_vec(Vec::new()),
        }
    }
}

enum Outcome {
    Ok(Val),
    Err(IrohError),
    Panic(String),
}

fn run<T: IntoFfi>(f: impl FnOnce() -> Res<T>) -> Outcome {
    match catch_unwind(AssertUnwindSafe(f)) {
        Ok(Ok(v)) => Outcome::Ok(v.val()),
        Ok(Err(e)) => Outcome::Err(e),
        Err(p) => Outcome::Panic(
            p.downcast_ref::<String>()
                .cloned()
                .or_else(|| p.downcast_ref::<&str>().map(|s| s.to_string()))
                .unwrap_or_else(|| "panic".into()),
        ),
    }
}

fn settle(o: Outcome, status: *mut RustCallStatus) -> Val {
    let status = unsafe { &mut *status };
    match o {
        Outcome::Ok(v) => v,
        Outcome::Err(e) => {
            status.code = 1;
            let p = Arc::into_raw(Arc::new(e)) as u64;
            status.error_buf = RustBuffer::from_vec(p.to_be_bytes().to_vec());
            Val::Void
        }
        Outcome::Panic(m) => {
            status.code = 2;
            status.error_buf = RustBuffer::from_vec(m.into_bytes());
            Val::Void
        }
    }
}

/// Runs a sync export, filling the status with its error or panic.
pub fn call<T: IntoFfi>(status: *mut RustCallStatus, f: impl FnOnce() -> Res<T>) -> T::F {
    T::from_val(settle(run(f), status))
}

// ---- futures ----

pub type ContinuationCallback = extern "C" fn(data: u64, poll_result: i8);

struct FutState {
    outcome: Option<Outcome>,
    waker: Option<(ContinuationCallback, u64)>,
}

struct Fut {
    state: Mutex<FutState>,
    cancel: Arc<AtomicBool>,
}

unsafe impl Send for Fut {}
unsafe impl Sync for Fut {}

impl Fut {
    fn finish(&self, o: Outcome) {
        let waker = {
            let mut s = self.state.lock().unwrap();
            if s.outcome.is_some() {
                return;
            }
            s.outcome = Some(o);
            s.waker.take()
        };
        if let Some((cb, data)) = waker {
            cb(data, 0);
        }
    }
}

thread_local! {
    static CANCEL: RefCell<Option<Arc<AtomicBool>>> = RefCell::new(None);
}

/// True once the future this worker thread runs for was cancelled.
pub fn cancelled() -> bool {
    CANCEL.with(|c| c.borrow().as_ref().map(|f| f.load(Ordering::SeqCst)).unwrap_or(false))
}

/// Starts the work of an async export off the calling thread; returns its future handle.
pub fn spawn<T: IntoFfi, F: FnOnce() -> Res<T> + Send + 'static>(f: F) -> u64 {
    let fut = Arc::new(Fut {
        state: Mutex::new(FutState { outcome: None, waker: None }),
        cancel: Arc::new(AtomicBool::new(false)),
    });
    let worker = fut.clone();
    std::thread::spawn(move || {
        CANCEL.with(|c| *c.borrow_mut() = Some(worker.cancel.clone()));
        let o = run(f);
        worker.finish(o);
    });
    Arc::into_raw(fut) as u64
}

fn fut(handle: u64) -> &'static Fut {
    unsafe { &*(handle as *const Fut) }
}

fn poll(handle: u64, cb: ContinuationCallback, data: u64) {
    let f = fut(handle);
    let mut s = f.state.lock().unwrap();
    if s.outcome.is_some() {
        drop(s);
        cb(data, 0);
    } else {
        s.waker = Some((cb, data));
    }
}

fn cancel(handle: u64) {
    let f = fut(handle);
    f.cancel.store(true, Ordering::SeqCst);
    f.finish(Outcome::Err(IrohError::new("cancelled")));
}

fn free(handle: u64) {
    let f = fut(handle);
    f.cancel.store(true, Ordering::SeqCst);
    drop(unsafe { Arc::from_raw(handle as *const Fut) });
}

fn complete(handle: u64, status: *mut RustCallStatus) -> Val {
    let o = fut(handle).state.lock().unwrap().outcome.take();
    settle(o.unwrap_or_else(|| Outcome::Err(IrohError::new("future not ready"))), status)
}

macro_rules! future_fns {
    ($($poll:ident, $cancel:ident, $free:ident, $complete:ident => $t:ty, $conv:expr;)*) => {$(
        #[no_mangle]
        pub extern "C" fn $poll(handle: u64, cb: ContinuationCallback, data: u64) {
            poll(handle, cb, data)
        }
        #[no_mangle]
        pub extern "C" fn $cancel(handle: u64) {
            cancel(handle)
        }
        #[no_mangle]
        pub extern "C" fn $free(handle: u64) {
            free(handle)
        }
        #[no_mangle]
        pub extern "C" fn $complete(handle: u64, status: *mut RustCallStatus) -> $t {
            $conv(complete(handle, status))
        }
    )*};
}

future_fns! {
    ffi_iroh_ffi_rust_future_poll_u8, ffi_iroh_ffi_rust_future_cancel_u8, ffi_iroh_ffi_rust_future_free_u8, ffi_iroh_ffi_rust_future_complete_u8 => u8, <u8 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_i8, ffi_iroh_ffi_rust_future_cancel_i8, ffi_iroh_ffi_rust_future_free_i8, ffi_iroh_ffi_rust_future_complete_i8 => i8, <i8 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_u16, ffi_iroh_ffi_rust_future_cancel_u16, ffi_iroh_ffi_rust_future_free_u16, ffi_iroh_ffi_rust_future_complete_u16 => u16, <u16 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_i16, ffi_iroh_ffi_rust_future_cancel_i16, ffi_iroh_ffi_rust_future_free_i16, ffi_iroh_ffi_rust_future_complete_i16 => i16, <i16 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_u32, ffi_iroh_ffi_rust_future_cancel_u32, ffi_iroh_ffi_rust_future_free_u32, ffi_iroh_ffi_rust_future_complete_u32 => u32, <u32 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_i32, ffi_iroh_ffi_rust_future_cancel_i32, ffi_iroh_ffi_rust_future_free_i32, ffi_iroh_ffi_rust_future_complete_i32 => i32, <i32 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_u64, ffi_iroh_ffi_rust_future_cancel_u64, ffi_iroh_ffi_rust_future_free_u64, ffi_iroh_ffi_rust_future_complete_u64 => u64, <u64 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_i64, ffi_iroh_ffi_rust_future_cancel_i64, ffi_iroh_ffi_rust_future_free_i64, ffi_iroh_ffi_rust_future_complete_i64 => i64, <i64 as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_f32, ffi_iroh_ffi_rust_future_cancel_f32, ffi_iroh_ffi_rust_future_free_f32, ffi_iroh_ffi_rust_future_complete_f32 => f32, |_| 0.0;
    ffi_iroh_ffi_rust_future_poll_f64, ffi_iroh_ffi_rust_future_cancel_f64, ffi_iroh_ffi_rust_future_free_f64, ffi_iroh_ffi_rust_future_complete_f64 => f64, |_| 0.0;
    ffi_iroh_ffi_rust_future_poll_pointer, ffi_iroh_ffi_rust_future_cancel_pointer, ffi_iroh_ffi_rust_future_free_pointer, ffi_iroh_ffi_rust_future_complete_pointer => *const c_void, <Ptr as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_rust_buffer, ffi_iroh_ffi_rust_future_cancel_rust_buffer, ffi_iroh_ffi_rust_future_free_rust_buffer, ffi_iroh_ffi_rust_future_complete_rust_buffer => RustBuffer, <RustBuffer as IntoFfi>::from_val;
    ffi_iroh_ffi_rust_future_poll_void, ffi_iroh_ffi_rust_future_cancel_void, ffi_iroh_ffi_rust_future_free_void, ffi_iroh_ffi_rust_future_complete_void => (), <() as IntoFfi>::from_val;
}

// ---- buffers ----

#[no_mangle]
pub extern "C" fn ffi_iroh_ffi_rustbuffer_alloc(size: u64, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(RustBuffer::from_vec(vec![0u8; size as usize])))
}

#[no_mangle]
pub extern "C" fn ffi_iroh_ffi_rustbuffer_from_bytes(bytes: ForeignBytes, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let slice = if bytes.data.is_null() {
            &[][..]
        } else {
            unsafe { std::slice::from_raw_parts(bytes.data, bytes.len as usize) }
        };
        Ok(RustBuffer::from_vec(slice.to_vec()))
    })
}

#[no_mangle]
pub extern "C" fn ffi_iroh_ffi_rustbuffer_free(buf: RustBuffer, status: *mut RustCallStatus) {
    call(status, || Ok(drop(buf.into_vec())))
}

#[no_mangle]
pub extern "C" fn ffi_iroh_ffi_rustbuffer_reserve(buf: RustBuffer, additional: u64, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let mut v = buf.into_vec();
        v.reserve(additional as usize);
        Ok(RustBuffer::from_vec(v))
    })
}

#[no_mangle]
pub extern "C" fn ffi_iroh_ffi_uniffi_contract_version() -> u32 {
    26
}

// ---- the wire format (see DESIGN.md): big-endian, length-prefixed ----

/// A top-level String argument: its UTF-8 bytes, no length prefix.
pub fn lift_string(buf: RustBuffer) -> String {
    String::from_utf8(buf.into_vec()).unwrap_or_default()
}

/// A top-level String result.
pub fn string_buf(s: &str) -> RustBuffer {
    RustBuffer::from_vec(s.as_bytes().to_vec())
}

/// Reads a serialized argument (taking the buffer over).
pub struct R {
    b: Vec<u8>,
    pos: usize,
}

impl R {
    pub fn new(buf: RustBuffer) -> R {
        R { b: buf.into_vec(), pos: 0 }
    }

    fn take_n(&mut self, n: usize) -> &[u8] {
        let s = &self.b[self.pos..self.pos + n];
        self.pos += n;
        s
    }

    pub fn u8(&mut self) -> u8 {
        self.take_n(1)[0]
    }

    pub fn bool(&mut self) -> bool {
        self.u8() != 0
    }

    pub fn u32(&mut self) -> u32 {
        let mut a = [0u8; 4];
        a.copy_from_slice(self.take_n(4));
        u32::from_be_bytes(a)
    }

    pub fn i32(&mut self) -> i32 {
        self.u32() as i32
    }

    pub fn u64(&mut self) -> u64 {
        let mut a = [0u8; 8];
        a.copy_from_slice(self.take_n(8));
        u64::from_be_bytes(a)
    }

    pub fn bytes(&mut self) -> Vec<u8> {
        let n = self.i32() as usize;
        self.take_n(n).to_vec()
    }

    pub fn string(&mut self) -> String {
        String::from_utf8(self.bytes()).unwrap_or_default()
    }

    /// An object field: takes over the reference written into the buffer.
    pub fn obj<T>(&mut self) -> Arc<T> {
        take(self.u64() as *const c_void)
    }

    pub fn opt<T>(&mut self, f: impl FnOnce(&mut R) -> T) -> Option<T> {
        if self.bool() {
            Some(f(self))
        } else {
            None
        }
    }

    pub fn list<T>(&mut self, mut f: impl FnMut(&mut R) -> T) -> Vec<T> {
        let n = self.i32() as usize;
        (0..n).map(|_| f(self)).collect()
    }
}

/// Writes a serialized result.
pub struct W(pub Vec<u8>);

impl W {
    pub fn new() -> W {
        W(Vec::new())
    }

    pub fn buf(&mut self) -> RustBuffer {
        RustBuffer::from_vec(std::mem::take(&mut self.0))
    }

    pub fn u8(&mut self, v: u8) -> &mut W {
        self.0.push(v);
        self
    }

    pub fn bool(&mut self, v: bool) -> &mut W {
        self.u8(v as u8)
    }

    pub fn u32(&mut self, v: u32) -> &mut W {
        self.0.extend_from_slice(&v.to_be_bytes());
        self
    }

    pub fn i32(&mut self, v: i32) -> &mut W {
        self.u32(v as u32)
    }

    pub fn u64(&mut self, v: u64) -> &mut W {
        self.0.extend_from_slice(&v.to_be_bytes());
        self
    }

    pub fn i64(&mut self, v: i64) -> &mut W {
        self.u64(v as u64)
    }

    pub fn bytes(&mut self, v: &[u8]) -> &mut W {
        self.i32(v.len() as i32);
        self.0.extend_from_slice(v);
        self
    }

    pub fn str(&mut self, v: &str) -> &mut W {
        self.bytes(v.as_bytes())
    }

    /// An object field: writes a new reference that the reader takes over.
    pub fn obj(&mut self, p: Ptr) -> &mut W {
        self.u64(p.0 as u64)
    }

    pub fn opt<T>(&mut self, v: Option<T>, f: impl FnOnce(&mut W, T)) -> &mut W {
        match v {
            Some(v) => {
                self.u8(1);
                f(self, v);
            }
            None => {
                self.u8(0);
            }
        }
        self
    }

    pub fn list<T>(&mut self, v: impl ExactSizeIterator<Item = T>, mut f: impl FnMut(&mut W, T)) -> &mut W {
        self.i32(v.len() as i32);
        for x in v {
            f(self, x);
        }
        self
    }

    pub fn duration(&mut self, d: Duration) -> &mut W {
        self.u64(d.as_secs()).u32(d.subsec_nanos())
    }

    pub fn timestamp(&mut self, t: SystemTime) -> &mut W {
        match t.duration_since(UNIX_EPOCH) {
            Ok(d) => self.i64(d.as_secs() as i64).u32(d.subsec_nanos()),
            Err(e) => {
                let d = e.duration();
                self.i64(-(d.as_secs() as i64)).u32(d.subsec_nanos())
            }
        }
    }
}

// ---- callbacks into Kotlin ----

#[repr(C)]
pub struct ForeignFuture {
    handle: u64,
    free: Option<extern "C" fn(u64)>,
}

#[repr(C)]
pub struct ForeignFutureResultVoid {
    call_status: RustCallStatus,
}

pub type CompleteVoid = extern "C" fn(data: u64, result: ForeignFutureResultVoid);
pub type AsyncMethod = extern "C" fn(u64, *const c_void, CompleteVoid, u64, *mut ForeignFuture);
pub type AsyncMethod0 = extern "C" fn(u64, CompleteVoid, u64, *mut ForeignFuture);
pub type SyncPtrMethod = extern "C" fn(u64, *const c_void, *mut *const c_void, *mut RustCallStatus);
pub type FreeFn = extern "C" fn(u64);

/// The vtable of a callback interface with one async method taking one object.
#[repr(C)]
pub struct VTable1 {
    pub method: AsyncMethod,
    pub free: FreeFn,
}

/// The ProtocolHandler vtable: accept(conn), shutdown().
#[repr(C)]
pub struct VTableHandler {
    pub accept: AsyncMethod,
    pub shutdown: AsyncMethod0,
    pub free: FreeFn,
}

/// The ProtocolCreator vtable: create(endpoint) -> ProtocolHandler, sync.
#[repr(C)]
pub struct VTableCreator {
    pub create: SyncPtrMethod,
    pub free: FreeFn,
}

macro_rules! vtables {
    ($($init:ident, $store:ident, $t:ty;)*) => {$(
        pub static $store: AtomicPtr<$t> = AtomicPtr::new(null_mut());
        #[no_mangle]
        pub extern "C" fn $init(vtable: *const $t) {
            $store.store(vtable as *mut $t, Ordering::SeqCst);
        }
    )*};
}

vtables! {
    uniffi_iroh_ffi_fn_init_callback_vtable_addcallback, VT_ADD, VTable1;
    uniffi_iroh_ffi_fn_init_callback_vtable_blobprovideeventcallback, VT_BLOB_PROVIDE_EVENT, VTable1;
    uniffi_iroh_ffi_fn_init_callback_vtable_docexportfilecallback, VT_DOC_EXPORT_FILE, VTable1;
    uniffi_iroh_ffi_fn_init_callback_vtable_docimportfilecallback, VT_DOC_IMPORT_FILE, VTable1;
    uniffi_iroh_ffi_fn_init_callback_vtable_downloadcallback, VT_DOWNLOAD, VTable1;
    uniffi_iroh_ffi_fn_init_callback_vtable_gossipmessagecallback, VT_GOSSIP_MESSAGE, VTable1;
    uniffi_iroh_ffi_fn_init_callback_vtable_subscribecallback, VT_SUBSCRIBE, VTable1;
    uniffi_iroh_ffi_fn_init_callback_vtable_protocolhandler, VT_PROTOCOL_HANDLER, VTableHandler;
    uniffi_iroh_ffi_fn_init_callback_vtable_protocolcreator, VT_PROTOCOL_CREATOR, VTableCreator;
}

type Waiter = (Mutex<Option<i8>>, Condvar);

extern "C" fn complete_void(data: u64, result: ForeignFutureResultVoid) {
    let w = unsafe { Arc::from_raw(data as *const Waiter) };
    drop(result.call_status.error_buf.into_vec());
    *w.0.lock().unwrap() = Some(result.call_status.code);
    w.1.notify_all();
}

/// Calls an async Kotlin callback method and waits for its completion; `f` makes the call with the
/// completion function, its data and the out-slot for the foreign future.
pub fn call_foreign(f: impl FnOnce(CompleteVoid, u64, *mut ForeignFuture)) -> Res<()> {
    let w: Arc<Waiter> = Arc::new((Mutex::new(None), Condvar::new()));
    let mut out = ForeignFuture { handle: 0, free: None };
    f(complete_void, Arc::into_raw(w.clone()) as u64, &mut out);
    let mut code = w.0.lock().unwrap();
    while code.is_none() {
        code = w.1.wait(code).unwrap();
    }
    let code = code.unwrap();
    if let Some(free) = out.free {
        free(out.handle);
    }
    if code == 0 {
        Ok(())
    } else {
        err("callback failed")
    }
}

/// A Kotlin object behind a callback interface: its handle and that interface's vtable. Dropping
/// it tells Kotlin to release the handle.
pub struct Foreign<V: HasFree + 'static> {
    pub handle: u64,
    pub vt: &'static V,
}

unsafe impl<V: HasFree> Send for Foreign<V> {}
unsafe impl<V: HasFree> Sync for Foreign<V> {}

pub trait HasFree {
    fn free_fn(&self) -> FreeFn;
}

impl HasFree for VTable1 {
    fn free_fn(&self) -> FreeFn {
        self.free
    }
}

impl HasFree for VTableHandler {
    fn free_fn(&self) -> FreeFn {
        self.free
    }
}

impl HasFree for VTableCreator {
    fn free_fn(&self) -> FreeFn {
        self.free
    }
}

impl<V: HasFree> Foreign<V> {
    /// Wraps a handle Kotlin lowered, for the interface whose vtable `store` holds.
    pub fn new(handle: *const c_void, store: &AtomicPtr<V>) -> Foreign<V> {
        Foreign { handle: handle as u64, vt: unsafe { &*store.load(Ordering::SeqCst) } }
    }
}

impl<V: HasFree> Drop for Foreign<V> {
    fn drop(&mut self) {
        (self.vt.free_fn())(self.handle);
    }
}

impl Foreign<VTable1> {
    /// Calls the interface's one method with an object argument (a new reference Kotlin takes
    /// over) and waits until Kotlin has handled it.
    pub fn call(&self, arg: Ptr) -> Res<()> {
        let (m, h) = (self.vt.method, self.handle);
        call_foreign(|done, data, out| m(h, arg.0, done, data, out))
    }
}

// ---- small helpers ----

pub fn hex(b: &[u8]) -> String {
    b.iter().map(|x| format!("{:02x}", x)).collect()
}

pub fn unhex(s: &str) -> Option<Vec<u8>> {
    if s.len() % 2 != 0 || !s.is_ascii() {
        return None;
    }
    (0..s.len()).step_by(2).map(|i| u8::from_str_radix(&s[i..i + 2], 16).ok()).collect()
}

pub fn random32() -> [u8; 32] {
    use std::io::Read;
    let mut b = [0u8; 32];
    std::fs::File::open("/dev/urandom").and_then(|mut f| f.read_exact(&mut b)).expect("/dev/urandom");
    b
}
