/*
 * Declares, as a JNA Library interface, the native symbols of the iroh_ffi library that these
 * bindings call, and loads that library the first time INSTANCE is used. Rust objects cross the
 * boundary as Pointer handles that are managed by paired clone and free calls. Compound values
 * travel as serialized RustBuffer structs, and booleans travel as Byte. Synchronous calls report
 * failure through a trailing UniffiRustCallStatus. Async calls instead return a Long future
 * handle, which must be driven through the matching rust_future poll, complete and free functions.
 * Checksum and contract-version symbols let the loader check the library before it registers the
 * callback vtables.
 */
package computer.iroh

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * JNA binds each method to the exported C symbol with exactly the same name, so the name and
 * parameter list are the whole binding. Renaming a method, or reordering or retyping a parameter,
 * changes which native code runs or how its arguments are laid out, and nothing checks this at
 * compile time. The backticks only quote the identifiers. JNA ignores parameter names and relies
 * on position and type alone.
 */
internal interface UniffiLib: Library {
    
            /**
             * A clone_* call takes an object pointer and returns another pointer to the same Rust
             * object while holding one more reference, so the result must reach the matching
             * free_* exactly once. In UniFFI's object scheme, passing a Pointer argument hands one
             * reference to Rust. For that reason a caller clones a pointer before such a call
             * instead of giving up the pointer it keeps. UniffiRustCallStatus is a JNA Structure,
             * so it is passed by reference and read back after the call, which lets Rust write an
             * error code and message into it.
             */
            fun uniffi_iroh_ffi_fn_clone_addcallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * Releases one reference. After this call the holder must not use or free the pointer again,
     * because the object may already be dropped if that was the last reference. Freeing twice, or
     * freeing a pointer that was already handed to Rust as an argument, releases a reference the
     * caller no longer owns.
     */
    fun uniffi_iroh_ffi_fn_free_addcallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Gives Rust a table of foreign function pointers, through which Rust calls into Kotlin
     * implementations of this callback interface. There is no status parameter, so this call
     * cannot report failure. JNA releases the native stub of a Callback once its Kotlin object is
     * garbage-collected. The vtable structure and its callbacks must therefore stay strongly
     * reachable for as long as Rust may call through them.
     */
    fun uniffi_iroh_ffi_fn_init_callback_vtable_addcallback(`vtable`: UniffiVTableCallbackInterfaceAddCallback,
        ): Unit
    /**
     * A Long return with no UniffiRustCallStatus parameter marks an async Rust call, and the Long
     * is a future handle rather than a result. The caller polls the handle with
     * ffi_iroh_ffi_rust_future_poll_* until it is ready, reads the result with the matching
     * complete_* function, and then frees it with free_*. Errors surface only at the complete
     * step. Here Rust invokes the callback object's progress method, passing progress as an object
     * pointer.
     */
    fun uniffi_iroh_ffi_fn_method_addcallback_progress(`ptr`: Pointer,`progress`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_addprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_addprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * AddProgress holds one variant of a tagged event. The type symbol reports which variant it
     * is, and each as_* accessor returns one variant's payload as a serialized RustBuffer. A
     * caller therefore reads type first and then calls the one matching accessor. The returned
     * buffer is the caller's and must be decoded and then released through
     * ffi_iroh_ffi_rustbuffer_free.
     */
    fun uniffi_iroh_ffi_fn_method_addprogress_as_abort(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_addprogress_as_all_done(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_addprogress_as_done(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_addprogress_as_found(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_addprogress_as_progress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * The variant kind comes back as a RustBuffer rather than an integer, because UniFFI lowers
     * enums by serializing them. The reader decodes the discriminant from the buffer's bytes.
     */
    fun uniffi_iroh_ffi_fn_method_addprogress_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_author(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_author(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * A constructor returns a fresh owned Pointer, and the string to parse arrives as a RustBuffer
     * holding UTF-8 bytes that Rust takes over. If parsing fails, Rust records the error in
     * uniffiOutErr and the returned pointer is not a usable object. The caller must therefore
     * check the status before wrapping the pointer.
     */
    fun uniffi_iroh_ffi_fn_constructor_author_from_string(`str`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * Returns an owned reference to a different object type from the one it is called on. That
     * reference must be released with free_authorid, not free_author.
     */
    fun uniffi_iroh_ffi_fn_method_author_id(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * Produces the Rust Display rendering as a UTF-8 string inside a caller-owned RustBuffer. No
     * checksum symbol is declared for this or for any other uniffi_trait_display entry.
     */
    fun uniffi_iroh_ffi_fn_method_author_uniffi_trait_display(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_authorid(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_authorid(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_constructor_authorid_from_string(`str`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * Booleans cross the boundary as a Byte, with 1 for true and 0 for false. This call asks Rust
     * to compare the two values. Two distinct pointers to equal IDs therefore give 1, even though
     * comparing the Pointer objects in Kotlin would report them as different.
     */
    fun uniffi_iroh_ffi_fn_method_authorid_equal(`ptr`: Pointer,`other`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_method_authorid_uniffi_trait_display(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_authors(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_authors(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * The Authors operations all return future handles. Each handle has to be finished with the
     * rust_future variant that matches the Rust return type. An object result needs
     * complete_pointer, a serialized value needs complete_rust_buffer, and a unit result needs
     * complete_void. If the variant does not match, the result is read in the wrong shape.
     */
    fun uniffi_iroh_ffi_fn_method_authors_create(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_authors_default(`ptr`: Pointer,
        ): Long
    /**
     * The author object argument transfers one reference as soon as the call starts, even though
     * the work finishes later inside the future. The caller therefore passes a clone and keeps its
     * own pointer.
     */
    fun uniffi_iroh_ffi_fn_method_authors_delete(`ptr`: Pointer,`author`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_authors_export(`ptr`: Pointer,`author`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_authors_import(`ptr`: Pointer,`author`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_authors_import_author(`ptr`: Pointer,`author`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_authors_list(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_bistream(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_bistream(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * recv and send are synchronous here, take a status, and return object pointers. Each call
     * yields a separately owned reference, so calling recv twice gives two pointers that each need
     * their own free_recvstream.
     */
    fun uniffi_iroh_ffi_fn_method_bistream_recv(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_bistream_send(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_clone_blobdownloadoptions(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_blobdownloadoptions(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * The arguments mix kinds. format and nodes are serialized into RustBuffers, which Rust takes
     * over, and tag is an object Pointer, which hands over one reference. After the call the
     * caller owns neither buffer nor that reference, so it must not free any of them.
     */
    fun uniffi_iroh_ffi_fn_constructor_blobdownloadoptions_new(`format`: RustBuffer.ByValue,`nodes`: RustBuffer.ByValue,`tag`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_clone_blobprovideevent(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_blobprovideevent(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_client_connected(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_get_request_received(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_tagged_blob_added(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_aborted(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_blob_completed(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_completed(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_hash_seq_started(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_progress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobprovideevent_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_blobprovideeventcallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_blobprovideeventcallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_blobprovideeventcallback(`vtable`: UniffiVTableCallbackInterfaceBlobProvideEventCallback,
        ): Unit
    /**
     * The event argument is an object pointer whose variant a callee can read through the
     * blobprovideevent type and as_* symbols. The returned Long is a future handle, as with the
     * other callback methods here.
     */
    fun uniffi_iroh_ffi_fn_method_blobprovideeventcallback_blob_event(`ptr`: Pointer,`event`: Pointer,
        ): Long
    /**
     * BlobStatus has only clone and free here, with no constructor or accessors. Its pointer can
     * be held, duplicated, released or passed on, but its contents cannot be read through these
     * symbols.
     */
    fun uniffi_iroh_ffi_fn_clone_blobstatus(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_blobstatus(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_clone_blobticket(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_blobticket(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Parsing a ticket string is synchronous, and a malformed string is reported through the
     * status. This differs from the async blobs_* operations, whose errors appear only when their
     * future completes.
     */
    fun uniffi_iroh_ffi_fn_constructor_blobticket_new(`str`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_blobticket_as_download_options(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_blobticket_format(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_blobticket_hash(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_blobticket_node_addr(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_blobticket_recursive(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_method_blobticket_uniffi_trait_display(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_blobs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_blobs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * The bytes travel in a RustBuffer that Rust owns from the moment this call returns the
     * handle, not from the moment the future finishes. The caller must not free or reuse that
     * buffer afterwards.
     */
    fun uniffi_iroh_ffi_fn_method_blobs_add_bytes(`ptr`: Pointer,`bytes`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_add_bytes_named(`ptr`: Pointer,`bytes`: RustBuffer.ByValue,`name`: RustBuffer.ByValue,
        ): Long
    /**
     * The six arguments come in a fixed order: the path string buffer, inPlace as a 0 or 1 Byte,
     * and then three object pointers for tag, wrap and cb. JNA checks none of this against the
     * Rust side, so swapping tag and wrap would pass each object where the other is expected. cb
     * refers to a foreign callback object. Its vtable is already registered, because any call must
     * go through INSTANCE.
     */
    fun uniffi_iroh_ffi_fn_method_blobs_add_from_path(`ptr`: Pointer,`path`: RustBuffer.ByValue,`inPlace`: Byte,`tag`: Pointer,`wrap`: Pointer,`cb`: Pointer,
        ): Long
    /**
     * tagsToDelete is a serialized list in a RustBuffer, not an array of pointers. An empty list
     * is encoded as a buffer that holds a zero count, not as a null buffer.
     */
    fun uniffi_iroh_ffi_fn_method_blobs_create_collection(`ptr`: Pointer,`collection`: Pointer,`tag`: Pointer,`tagsToDelete`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_delete_blob(`ptr`: Pointer,`hash`: Pointer,
        ): Long
    /**
     * Three object pointers, hash, opts and cb, are each handed over as one reference. cb is a
     * foreign callback that Rust invokes through the registered download callback vtable while the
     * returned future is being driven.
     */
    fun uniffi_iroh_ffi_fn_method_blobs_download(`ptr`: Pointer,`hash`: Pointer,`opts`: Pointer,`cb`: Pointer,
        ): Long
    /**
     * destination, format and mode are three RustBuffers with different encodings: a string and
     * two serialized values. They are matched by position alone, so their order must follow the
     * Rust signature exactly.
     */
    fun uniffi_iroh_ffi_fn_method_blobs_export(`ptr`: Pointer,`hash`: Pointer,`destination`: RustBuffer.ByValue,`format`: RustBuffer.ByValue,`mode`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_get_collection(`ptr`: Pointer,`hash`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_has(`ptr`: Pointer,`hash`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_list(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_list_collections(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_list_incomplete(`ptr`: Pointer,
        ): Long
    /**
     * offset is a signed Long at this boundary. A caller whose offset exceeds Long.MAX_VALUE
     * passes its bit pattern instead, so 2^63 goes across as -9223372036854775808. len is an
     * object pointer, such as one built by the readatlen_* constructors, rather than a number.
     * This lets one parameter express reading everything, at most n bytes, or exactly n bytes.
     */
    fun uniffi_iroh_ffi_fn_method_blobs_read_at_to_bytes(`ptr`: Pointer,`hash`: Pointer,`offset`: Long,`len`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_read_to_bytes(`ptr`: Pointer,`hash`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_share(`ptr`: Pointer,`hash`: Pointer,`blobFormat`: RustBuffer.ByValue,`ticketOptions`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_size(`ptr`: Pointer,`hash`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_status(`ptr`: Pointer,`hash`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_blobs_write_to_path(`ptr`: Pointer,`hash`: Pointer,`path`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_collection(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_collection(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Even a constructor with no inputs takes the status structure, so creating an empty
     * collection can still report a Rust error or a caught panic.
     */
    fun uniffi_iroh_ffi_fn_constructor_collection_new(
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_collection_blobs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_collection_is_empty(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    /**
     * This Long return comes with a status parameter, so it is the value itself rather than a
     * future handle. For Long-returning symbols in this interface, the presence or absence of
     * uniffiOutErr is what tells the two apart.
     */
    fun uniffi_iroh_ffi_fn_method_collection_len(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Long
    fun uniffi_iroh_ffi_fn_method_collection_links(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_collection_names(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * Changes the collection through the shared pointer. Clones point to the same Rust object, so
     * a push made through one clone is visible through all of them. name is a string RustBuffer,
     * and hash hands over one reference.
     */
    fun uniffi_iroh_ffi_fn_method_collection_push(`ptr`: Pointer,`name`: RustBuffer.ByValue,`hash`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_clone_connecting(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_connecting(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * All four connecting_* calls are async, including accessor-like ones such as alpn and
     * local_ip. Even reading these values therefore needs the full poll, complete and free
     * sequence on a handle.
     */
    fun uniffi_iroh_ffi_fn_method_connecting_alpn(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connecting_connect(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connecting_local_ip(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connecting_remote_address(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_connection(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_connection(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Accepting a stream waits for the peer, so this returns a future handle. The stream object
     * becomes available only from ffi_iroh_ffi_rust_future_complete_pointer, and the caller then
     * owns it and must free it.
     */
    fun uniffi_iroh_ffi_fn_method_connection_accept_bi(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connection_accept_uni(`ptr`: Pointer,
        ): Long
    /**
     * Closing is synchronous and returns at once. errorCode is passed as a Long, and the reason
     * string is passed as a RustBuffer that Rust takes over.
     */
    fun uniffi_iroh_ffi_fn_method_connection_close(`ptr`: Pointer,`errorCode`: Long,`reason`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_connection_close_reason(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_connection_closed(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connection_datagram_send_buffer_space(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connection_get_remote_node_id(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_connection_local_ip(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * The result is a RustBuffer rather than a Long because it is an optional number. UniFFI
     * serializes an Option as a presence flag, followed by the value only when the value is
     * present.
     */
    fun uniffi_iroh_ffi_fn_method_connection_max_datagram_size(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_connection_open_bi(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connection_open_uni(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connection_read_datagram(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connection_remote_address(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_connection_rtt(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Long
    fun uniffi_iroh_ffi_fn_method_connection_send_datagram(`ptr`: Pointer,`data`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * send_datagram above is synchronous with a status, while this _wait form returns a future
     * handle and takes no status. Its errors therefore appear only when the future is completed.
     */
    fun uniffi_iroh_ffi_fn_method_connection_send_datagram_wait(`ptr`: Pointer,`data`: RustBuffer.ByValue,
        ): Long
    /**
     * This is the first of three synchronous setters that take a Long count and return nothing.
     * The count crosses as a signed Long, so a caller reinterprets any value above Long.MAX_VALUE
     * as its bit pattern.
     */
    fun uniffi_iroh_ffi_fn_method_connection_set_max_concurrent_bii_stream(`ptr`: Pointer,`count`: Long,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_connection_set_max_concurrent_uni_stream(`ptr`: Pointer,`count`: Long,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_connection_set_receive_window(`ptr`: Pointer,`count`: Long,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_connection_stable_id(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_connectiontype(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_connectiontype(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * ConnectionType follows the same tagged-variant pattern as the progress types.
     * connectiontype_type names the variant, and each as_* accessor returns that variant's payload
     * in a RustBuffer.
     */
    fun uniffi_iroh_ffi_fn_method_connectiontype_as_direct(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_connectiontype_as_mixed(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_connectiontype_as_relay(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_connectiontype_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_directaddrinfo(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_directaddrinfo(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_directaddrinfo_addr(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_directaddrinfo_last_control(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_directaddrinfo_last_payload(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_directaddrinfo_latency(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_doc(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_doc(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Async and without a status. Whether the document actually closed is learned only from the
     * uniffiOutErr written by ffi_iroh_ffi_rust_future_complete_void or by whichever completion
     * matches its result.
     */
    fun uniffi_iroh_ffi_fn_method_doc_close_me(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_delete(`ptr`: Pointer,`authorId`: Pointer,`prefix`: RustBuffer.ByValue,
        ): Long
    /**
     * cb is a RustBuffer here, not a Pointer. The callback is serialized into the buffer rather
     * than passed as a bare object reference, which is how UniFFI carries optional values. The
     * same holds for cb in doc_import_file.
     */
    fun uniffi_iroh_ffi_fn_method_doc_export_file(`ptr`: Pointer,`entry`: Pointer,`path`: RustBuffer.ByValue,`cb`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_get_download_policy(`ptr`: Pointer,
        ): Long
    /**
     * includeEmpty is a Byte, where 1 means true and 0 means false. author hands over one
     * reference, and the key bytes are consumed as a RustBuffer.
     */
    fun uniffi_iroh_ffi_fn_method_doc_get_exact(`ptr`: Pointer,`author`: Pointer,`key`: RustBuffer.ByValue,`includeEmpty`: Byte,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_get_many(`ptr`: Pointer,`query`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_get_one(`ptr`: Pointer,`query`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_get_sync_peers(`ptr`: Pointer,
        ): Long
    /**
     * Unlike most doc operations this call is synchronous. It returns the id as a RustBuffer
     * string, and that string is the form docs_open and docs_drop_doc accept as their id argument.
     */
    fun uniffi_iroh_ffi_fn_method_doc_id(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_doc_import_file(`ptr`: Pointer,`author`: Pointer,`key`: RustBuffer.ByValue,`path`: RustBuffer.ByValue,`inPlace`: Byte,`cb`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_leave(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_set_bytes(`ptr`: Pointer,`authorId`: Pointer,`key`: RustBuffer.ByValue,`value`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_set_download_policy(`ptr`: Pointer,`policy`: Pointer,
        ): Long
    /**
     * size is a Long alongside the hash object pointer. A content length above Long.MAX_VALUE
     * would cross as a negative Long bit pattern.
     */
    fun uniffi_iroh_ffi_fn_method_doc_set_hash(`ptr`: Pointer,`authorId`: Pointer,`key`: RustBuffer.ByValue,`hash`: Pointer,`size`: Long,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_share(`ptr`: Pointer,`mode`: RustBuffer.ByValue,`addrOptions`: RustBuffer.ByValue,
        ): Long
    /**
     * peers is a serialized list in a RustBuffer, so the peer entries are encoded into the buffer
     * rather than passed as separate pointers.
     */
    fun uniffi_iroh_ffi_fn_method_doc_start_sync(`ptr`: Pointer,`peers`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_doc_status(`ptr`: Pointer,
        ): Long
    /**
     * cb is a callback object pointer. Rust keeps the reference it receives for as long as it
     * needs to deliver events, so the caller's own pointer can be freed independently of the
     * subscription.
     */
    fun uniffi_iroh_ffi_fn_method_doc_subscribe(`ptr`: Pointer,`cb`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_docexportfilecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_docexportfilecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_docexportfilecallback(`vtable`: UniffiVTableCallbackInterfaceDocExportFileCallback,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_docexportfilecallback_progress(`ptr`: Pointer,`progress`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_docexportprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_docexportprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_docexportprogress_as_abort(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docexportprogress_as_found(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docexportprogress_as_progress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docexportprogress_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_docimportfilecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_docimportfilecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_docimportfilecallback(`vtable`: UniffiVTableCallbackInterfaceDocImportFileCallback,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_docimportfilecallback_progress(`ptr`: Pointer,`progress`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_docimportprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_docimportprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_docimportprogress_as_abort(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docimportprogress_as_all_done(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docimportprogress_as_found(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docimportprogress_as_ingest_done(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docimportprogress_as_progress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_docimportprogress_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_docticket(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_docticket(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_constructor_docticket_new(`str`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_docticket_uniffi_trait_display(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_docs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_docs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_docs_create(`ptr`: Pointer,
        ): Long
    /**
     * Documents are identified here by a serialized id string rather than by a Doc object pointer,
     * so dropping a document does not consume or release any Doc pointer the caller holds.
     */
    fun uniffi_iroh_ffi_fn_method_docs_drop_doc(`ptr`: Pointer,`docId`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_docs_join(`ptr`: Pointer,`ticket`: Pointer,
        ): Long
    /**
     * Combines a join with a subscription. ticket and cb each hand over one reference, and the
     * single future handle returned covers both steps.
     */
    fun uniffi_iroh_ffi_fn_method_docs_join_and_subscribe(`ptr`: Pointer,`ticket`: Pointer,`cb`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_docs_list(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_docs_open(`ptr`: Pointer,`id`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_downloadcallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_downloadcallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_downloadcallback(`vtable`: UniffiVTableCallbackInterfaceDownloadCallback,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_downloadcallback_progress(`ptr`: Pointer,`progress`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_downloadpolicy(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_downloadpolicy(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Four constructors build a download policy. The everything and nothing forms take no input,
     * while the _except forms take a serialized filter list. An empty filter list is still a valid
     * buffer and is passed the same way.
     */
    fun uniffi_iroh_ffi_fn_constructor_downloadpolicy_everything(
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_downloadpolicy_everything_except(`filters`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_downloadpolicy_nothing(
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_downloadpolicy_nothing_except(`filters`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_clone_downloadprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_downloadprogress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_downloadprogress_as_abort(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_downloadprogress_as_all_done(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_downloadprogress_as_done(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_downloadprogress_as_found(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_downloadprogress_as_found_hash_seq(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_downloadprogress_as_found_local(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_downloadprogress_as_progress(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_downloadprogress_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_endpoint(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_endpoint(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * nodeAddr hands over one object reference, and alpn is a RustBuffer of protocol bytes. The
     * connection object arrives only through the future's pointer completion.
     */
    fun uniffi_iroh_ffi_fn_method_endpoint_connect(`ptr`: Pointer,`nodeAddr`: Pointer,`alpn`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_endpoint_node_id(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_entry(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_entry(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_entry_author(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_entry_content_hash(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_entry_content_len(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Long
    fun uniffi_iroh_ffi_fn_method_entry_key(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_entry_namespace(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * A synchronous value read with a status, returned as a Long. A timestamp at or above 2^63
     * would read as negative and has to be reinterpreted, for example with toULong().
     */
    fun uniffi_iroh_ffi_fn_method_entry_timestamp(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_filterkind(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_filterkind(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_constructor_filterkind_exact(`key`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_filterkind_prefix(`prefix`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * Returns 1 if the key satisfies this filter and 0 if not. The key buffer is consumed by the
     * call, so a caller testing several filters against one key has to lower the key again for
     * each call.
     */
    fun uniffi_iroh_ffi_fn_method_filterkind_matches(`ptr`: Pointer,`key`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_clone_gossip(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_gossip(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * topic and bootstrap are separate RustBuffers, and cb is the gossip message callback object.
     * Messages then reach Kotlin through the gossipmessagecallback vtable registered at load.
     */
    fun uniffi_iroh_ffi_fn_method_gossip_subscribe(`ptr`: Pointer,`topic`: RustBuffer.ByValue,`bootstrap`: RustBuffer.ByValue,`cb`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_gossipmessagecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_gossipmessagecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_gossipmessagecallback(`vtable`: UniffiVTableCallbackInterfaceGossipMessageCallback,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_gossipmessagecallback_on_message(`ptr`: Pointer,`msg`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_hash(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_hash(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * There are three synchronous ways to build a hash: from_bytes, from_string and new. Each
     * consumes one RustBuffer and reports bad input through the status, not through a null return.
     */
    fun uniffi_iroh_ffi_fn_constructor_hash_from_bytes(`bytes`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_hash_from_string(`s`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_hash_new(`buf`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_hash_equal(`ptr`: Pointer,`other`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_method_hash_to_bytes(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_hash_to_hex(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_hash_uniffi_trait_display(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_iroh(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_iroh(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * The top-level node constructors are async. They return a future handle instead of a Pointer
     * and take no status. The node pointer arrives only through
     * ffi_iroh_ffi_rust_future_complete_pointer, and creation errors surface in that call's
     * status.
     */
    fun uniffi_iroh_ffi_fn_constructor_iroh_memory(
        ): Long
    fun uniffi_iroh_ffi_fn_constructor_iroh_memory_with_options(`options`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_constructor_iroh_persistent(`path`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_constructor_iroh_persistent_with_options(`path`: RustBuffer.ByValue,`options`: RustBuffer.ByValue,
        ): Long
    /**
     * These accessors are synchronous and each call returns a new owned reference. Calling
     * iroh_authors twice yields two pointers, and both must be freed with free_authors.
     */
    fun uniffi_iroh_ffi_fn_method_iroh_authors(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_iroh_blobs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_iroh_docs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_iroh_gossip(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_iroh_net(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_iroh_node(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_iroh_tags(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_clone_iroherror(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_iroherror(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_iroherror_message(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * Returns the Rust Debug rendering, where message returns the error's message. Like the
     * display symbols, this debug symbol has no checksum.
     */
    fun uniffi_iroh_ffi_fn_method_iroherror_uniffi_trait_debug(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_liveevent(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_liveevent(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * LiveEvent's accessors differ in return shape. as_content_ready, as_insert_local and both
     * neighbor accessors return object pointers, which the caller must free. as_insert_remote and
     * as_sync_finished return serialized RustBuffers.
     */
    fun uniffi_iroh_ffi_fn_method_liveevent_as_content_ready(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_liveevent_as_insert_local(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_liveevent_as_insert_remote(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_liveevent_as_neighbor_down(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_liveevent_as_neighbor_up(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_liveevent_as_sync_finished(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_liveevent_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_message(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_message(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_message_as_error(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_joined(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_neighbor_down(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_neighbor_up(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_received(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_type(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_net(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_net(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * The Net operations are async, including node_id and node_addr. addr hands over one reference
     * when this call starts.
     */
    fun uniffi_iroh_ffi_fn_method_net_add_node_addr(`ptr`: Pointer,`addr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_net_home_relay(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_net_node_addr(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_net_node_id(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_net_remote_info(`ptr`: Pointer,`nodeId`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_net_remote_info_list(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_node(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_node(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_node_endpoint(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_node_shutdown(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_node_stats(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_node_status(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_nodeaddr(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_nodeaddr(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * nodeId is an object pointer, while derpUrl and addresses are serialized RustBuffers. derpUrl
     * crosses as a buffer, so it can carry an absent value as well as a string.
     */
    fun uniffi_iroh_ffi_fn_constructor_nodeaddr_new(`nodeId`: Pointer,`derpUrl`: RustBuffer.ByValue,`addresses`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_nodeaddr_direct_addresses(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_nodeaddr_equal(`ptr`: Pointer,`other`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_method_nodeaddr_relay_url(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_nodestatus(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_nodestatus(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_nodestatus_listen_addrs(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_nodestatus_node_addr(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_nodestatus_rpc_addr(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_nodestatus_version(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_nodeticket(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_nodeticket(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_constructor_nodeticket_new(`addr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * Two constructors produce a ticket. new wraps an existing address object, and parse decodes a
     * string that is checked through the status. The two inputs differ in kind.
     */
    fun uniffi_iroh_ffi_fn_constructor_nodeticket_parse(`str`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_nodeticket_node_addr(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_nodeticket_uniffi_trait_display(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_protocolcreator(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_protocolcreator(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_protocolcreator(`vtable`: UniffiVTableCallbackInterfaceProtocolCreator,
        ): Unit
    /**
     * This callback-interface method is synchronous with a status and returns an object pointer
     * directly, unlike the other callback methods here, which return future handles.
     */
    fun uniffi_iroh_ffi_fn_method_protocolcreator_create(`ptr`: Pointer,`endpoint`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_clone_protocolhandler(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_protocolhandler(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_protocolhandler(`vtable`: UniffiVTableCallbackInterfaceProtocolHandler,
        ): Unit
    /**
     * conn hands over one reference to the connection object. Shutdown below is a separate async
     * call with no arguments besides the handler pointer.
     */
    fun uniffi_iroh_ffi_fn_method_protocolhandler_accept(`ptr`: Pointer,`conn`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_protocolhandler_shutdown(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_publickey(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_publickey(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_constructor_publickey_from_bytes(`bytes`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_publickey_from_string(`s`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_method_publickey_equal(`ptr`: Pointer,`other`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_method_publickey_fmt_short(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_publickey_to_bytes(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_publickey_uniffi_trait_display(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_clone_query(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_query(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * The query constructors share a pattern. Each takes optional settings as a serialized opts
     * RustBuffer and returns an owned Query pointer. The author_key_exact and
     * single_latest_per_key_exact forms take no opts buffer.
     */
    fun uniffi_iroh_ffi_fn_constructor_query_all(`opts`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_author(`author`: Pointer,`opts`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_author_key_exact(`author`: Pointer,`key`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_author_key_prefix(`author`: Pointer,`prefix`: RustBuffer.ByValue,`opts`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_key_exact(`key`: RustBuffer.ByValue,`opts`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_key_prefix(`prefix`: RustBuffer.ByValue,`opts`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key(`opts`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key_exact(`key`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key_prefix(`prefix`: RustBuffer.ByValue,`opts`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * limit returns a RustBuffer because it is optional, while offset returns a plain Long. A
     * caller decodes the limit's presence flag before reading the limit itself.
     */
    fun uniffi_iroh_ffi_fn_method_query_limit(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_query_offset(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_rangespec(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_rangespec(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Two synchronous Byte predicates with 1 or 0 results. RangeSpec offers no constructor in
     * these symbols, so its pointers come only from other calls' results.
     */
    fun uniffi_iroh_ffi_fn_method_rangespec_is_all(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_method_rangespec_is_empty(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Byte
    fun uniffi_iroh_ffi_fn_clone_readatlen(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_readatlen(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_constructor_readatlen_all(
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * size is a Long. A caller with an unsigned size above Long.MAX_VALUE passes the bit pattern,
     * so 2^64 − 1 goes across as −1.
     */
    fun uniffi_iroh_ffi_fn_constructor_readatlen_at_most(`size`: Long,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_readatlen_exact(`size`: Long,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_clone_recvstream(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_recvstream(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_recvstream_id(`ptr`: Pointer,
        ): Long
    /**
     * sizeLimit is a 32-bit Int. If Rust reads it as unsigned, a Kotlin −1 arrives as 4294967295.
     * A caller wanting a larger limit than 2147483647 must pass the reinterpreted negative value.
     */
    fun uniffi_iroh_ffi_fn_method_recvstream_read(`ptr`: Pointer,`sizeLimit`: Int,
        ): Long
    fun uniffi_iroh_ffi_fn_method_recvstream_read_exact(`ptr`: Pointer,`size`: Int,
        ): Long
    fun uniffi_iroh_ffi_fn_method_recvstream_read_to_end(`ptr`: Pointer,`sizeLimit`: Int,
        ): Long
    fun uniffi_iroh_ffi_fn_method_recvstream_received_reset(`ptr`: Pointer,
        ): Long
    /**
     * errorCode is passed as a Long. stop and received_reset are both async, so their results and
     * errors come through the future's completion.
     */
    fun uniffi_iroh_ffi_fn_method_recvstream_stop(`ptr`: Pointer,`errorCode`: Long,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_sendstream(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_sendstream(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_sendstream_finish(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_sendstream_id(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_sendstream_priority(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_sendstream_reset(`ptr`: Pointer,`errorCode`: Long,
        ): Long
    /**
     * p is a plain signed Int and is not reinterpreted. Reading it back through priority is async
     * as well.
     */
    fun uniffi_iroh_ffi_fn_method_sendstream_set_priority(`ptr`: Pointer,`p`: Int,
        ): Long
    fun uniffi_iroh_ffi_fn_method_sendstream_stopped(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_method_sendstream_write(`ptr`: Pointer,`buf`: RustBuffer.ByValue,
        ): Long
    /**
     * write and write_all both consume the buf RustBuffer. The result of write arrives through its
     * future, and write_all's future finishes only when Rust has accepted the whole buffer.
     */
    fun uniffi_iroh_ffi_fn_method_sendstream_write_all(`ptr`: Pointer,`buf`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_sender(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_sender(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_method_sender_broadcast(`ptr`: Pointer,`msg`: RustBuffer.ByValue,
        ): Long
    /**
     * broadcast and broadcast_neighbors take the same msg RustBuffer but are separate symbols with
     * separate checksums. Each consumes the buffer, so sending one message both ways means
     * lowering it twice.
     */
    fun uniffi_iroh_ffi_fn_method_sender_broadcast_neighbors(`ptr`: Pointer,`msg`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_sender_cancel(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_settagoption(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_settagoption(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * SetTagOption is built either with no input (auto) or from a serialized tag name (named).
     * Either way the result is an owned pointer, which add_from_path, blobdownloadoptions_new or
     * create_collection then take a reference to.
     */
    fun uniffi_iroh_ffi_fn_constructor_settagoption_auto(
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_settagoption_named(`tag`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_clone_subscribecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_subscribecallback(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    fun uniffi_iroh_ffi_fn_init_callback_vtable_subscribecallback(`vtable`: UniffiVTableCallbackInterfaceSubscribeCallback,
        ): Unit
    /**
     * Rust calls into the SubscribeCallback implementation through this symbol. The event pointer
     * hands over one reference, and completion comes back as a future handle.
     */
    fun uniffi_iroh_ffi_fn_method_subscribecallback_event(`ptr`: Pointer,`event`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_tags(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_tags(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * name is a RustBuffer, so tags are addressed by their serialized name rather than by an
     * object. tags_list returns its results through the future's buffer completion.
     */
    fun uniffi_iroh_ffi_fn_method_tags_delete(`ptr`: Pointer,`name`: RustBuffer.ByValue,
        ): Long
    fun uniffi_iroh_ffi_fn_method_tags_list(`ptr`: Pointer,
        ): Long
    fun uniffi_iroh_ffi_fn_clone_wrapoption(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_free_wrapoption(`ptr`: Pointer,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * WrapOption has two constructors: no_wrap takes no input, and wrap takes a serialized name.
     * They return owned pointers to the value that add_from_path takes as its wrap argument.
     */
    fun uniffi_iroh_ffi_fn_constructor_wrapoption_no_wrap(
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    fun uniffi_iroh_ffi_fn_constructor_wrapoption_wrap(`name`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Pointer
    /**
     * These are top-level functions rather than object methods, so they take no ptr. key_to_path
     * and path_to_key each consume three RustBuffers, and their parse or conversion failures
     * arrive through the status.
     */
    fun uniffi_iroh_ffi_fn_func_key_to_path(`key`: RustBuffer.ByValue,`prefix`: RustBuffer.ByValue,`root`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_func_path_to_key(`path`: RustBuffer.ByValue,`prefix`: RustBuffer.ByValue,`root`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * level is a serialized enum in a RustBuffer, not an integer. This call is synchronous and
     * returns nothing beyond what it writes into the status.
     */
    fun uniffi_iroh_ffi_fn_func_set_log_level(`level`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Takes no arguments besides the status. A failure, such as an error reported by Rust, is
     * visible only in uniffiOutErr.
     */
    fun uniffi_iroh_ffi_fn_func_start_metrics_collection(
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Asks Rust to allocate a buffer of size bytes. The buffer belongs to Rust's allocator, so it
     * must come back to Rust through ffi_iroh_ffi_rustbuffer_free or through a call that consumes
     * it, and never through a JVM or C free.
     */
    fun ffi_iroh_ffi_rustbuffer_alloc(`size`: Long,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * Turns a ForeignBytes view of JVM-side bytes into a Rust-owned RustBuffer. From then on it
     * follows the same ownership rules as any buffer from rustbuffer_alloc.
     */
    fun ffi_iroh_ffi_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    /**
     * Returns a buffer's memory to Rust. After this, the buffer's data pointer must not be read,
     * and the same buffer must not be freed or passed to another call.
     */
    fun ffi_iroh_ffi_rustbuffer_free(`buf`: RustBuffer.ByValue,
            uniffiOutErr: UniffiRustCallStatus,
        ): Unit
    /**
     * Grows a buffer by at least additional bytes and returns the resulting buffer value. The
     * caller must continue with the returned value, because the old value's data pointer may no
     * longer refer to live memory.
     */
    fun ffi_iroh_ffi_rustbuffer_reserve(`buf`: RustBuffer.ByValue,`additional`: Long,
            uniffiOutErr: UniffiRustCallStatus,
        ): RustBuffer.ByValue
    
    /**
     * Asks Rust to advance the future that handle identifies. When the future may have made
     * progress, Rust invokes callback and passes back callbackData, so the caller can match the
     * wake-up to the call waiting on it. The caller keeps polling after each wake-up until the
     * callback reports readiness, and only then calls the matching complete function.
     */
    fun ffi_iroh_ffi_rust_future_poll_u8(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    /**
     * Requests cancellation of a pending future. The handle still has to be released with the
     * matching free function afterwards, because cancelling does not free it.
     */
    fun ffi_iroh_ffi_rust_future_cancel_u8(`handle`: Long,
    ): Unit
    /**
     * Releases the future and whatever it still holds. This is the last step for every handle,
     * whether the future completed, failed or was cancelled, and afterwards the handle must not be
     * polled, completed or freed again.
     */
    fun ffi_iroh_ffi_rust_future_free_u8(`handle`: Long,
    ): Unit
    /**
     * Returns the finished result and writes any Rust error into uniffiOutErr. u8 and i8 both
     * surface as Byte, so the choice between them depends on the Rust return type. A u8 of 200
     * reads back as the Byte −56 and is recovered with toUByte().
     */
    fun ffi_iroh_ffi_rust_future_complete_u8(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Byte
    fun ffi_iroh_ffi_rust_future_poll_i8(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_i8(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_i8(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_complete_i8(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Byte
    fun ffi_iroh_ffi_rust_future_poll_u16(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_u16(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_u16(`handle`: Long,
    ): Unit
    /**
     * Both u16 and i16 futures surface as Short. An unsigned result of 40000 reads back as −25536
     * (40000 − 65536) and has to be reinterpreted by the caller.
     */
    fun ffi_iroh_ffi_rust_future_complete_u16(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Short
    fun ffi_iroh_ffi_rust_future_poll_i16(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_i16(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_i16(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_complete_i16(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Short
    fun ffi_iroh_ffi_rust_future_poll_u32(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_u32(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_u32(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_complete_u32(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Int
    fun ffi_iroh_ffi_rust_future_poll_i32(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_i32(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_i32(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_complete_i32(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Int
    fun ffi_iroh_ffi_rust_future_poll_u64(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_u64(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_u64(`handle`: Long,
    ): Unit
    /**
     * Both u64 and i64 futures complete as Long. An unsigned result of 2^64 − 1 reads back as −1,
     * which is why callers reinterpret unsigned results instead of using the Long directly.
     */
    fun ffi_iroh_ffi_rust_future_complete_u64(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Long
    fun ffi_iroh_ffi_rust_future_poll_i64(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_i64(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_i64(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_complete_i64(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Long
    fun ffi_iroh_ffi_rust_future_poll_f32(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_f32(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_f32(`handle`: Long,
    ): Unit
    /**
     * Floating-point results need no reinterpretation, because Float and Double map directly to
     * f32 and f64.
     */
    fun ffi_iroh_ffi_rust_future_complete_f32(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Float
    fun ffi_iroh_ffi_rust_future_poll_f64(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_f64(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_f64(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_complete_f64(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Double
    fun ffi_iroh_ffi_rust_future_poll_pointer(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_pointer(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_pointer(`handle`: Long,
    ): Unit
    /**
     * Yields an owned object reference, which the caller must later free with the free_* function
     * of that object's type. free_pointer releases only the future, not the object it produced.
     */
    fun ffi_iroh_ffi_rust_future_complete_pointer(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Pointer
    fun ffi_iroh_ffi_rust_future_poll_rust_buffer(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_rust_buffer(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_rust_buffer(`handle`: Long,
    ): Unit
    /**
     * The returned buffer belongs to the caller separately from the future. It must be released
     * with ffi_iroh_ffi_rustbuffer_free once its contents have been read, even after the future
     * itself has been freed.
     */
    fun ffi_iroh_ffi_rust_future_complete_rust_buffer(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    fun ffi_iroh_ffi_rust_future_poll_void(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_cancel_void(`handle`: Long,
    ): Unit
    fun ffi_iroh_ffi_rust_future_free_void(`handle`: Long,
    ): Unit
    /**
     * Even with no result, this call is needed to learn whether the async operation failed,
     * because the error reaches the caller only through uniffiOutErr here.
     */
    fun ffi_iroh_ffi_rust_future_complete_void(`handle`: Long,
        uniffiOutErr: UniffiRustCallStatus,
    ): Unit
    
    /**
     * Each checksum symbol returns a 16-bit value that Rust derives from one exported item's
     * signature. The bindings compare it with the value they expect, which detects a library built
     * from a different interface. JVM Short is signed, so a checksum of 50000 arrives as −15536,
     * and the comparison must use that same signed form.
     */
    fun uniffi_iroh_ffi_checksum_func_key_to_path(
    ): Short
    fun uniffi_iroh_ffi_checksum_func_path_to_key(
    ): Short
    fun uniffi_iroh_ffi_checksum_func_set_log_level(
    ): Short
    fun uniffi_iroh_ffi_checksum_func_start_metrics_collection(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_addcallback_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_addprogress_as_abort(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_addprogress_as_all_done(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_addprogress_as_done(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_addprogress_as_found(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_addprogress_as_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_addprogress_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_author_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authorid_equal(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authors_create(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authors_default(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authors_delete(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authors_export(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authors_import(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authors_import_author(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_authors_list(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_bistream_recv(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_bistream_send(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_client_connected(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_get_request_received(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_tagged_blob_added(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_transfer_aborted(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_transfer_blob_completed(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_transfer_completed(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_transfer_hash_seq_started(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_as_transfer_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideevent_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobprovideeventcallback_blob_event(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobticket_as_download_options(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobticket_format(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobticket_hash(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobticket_node_addr(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobticket_recursive(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_add_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_add_bytes_named(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_add_from_path(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_create_collection(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_delete_blob(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_download(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_export(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_get_collection(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_has(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_list(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_list_collections(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_list_incomplete(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_read_at_to_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_read_to_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_share(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_size(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_status(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_blobs_write_to_path(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_collection_blobs(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_collection_is_empty(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_collection_len(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_collection_links(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_collection_names(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_collection_push(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connecting_alpn(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connecting_connect(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connecting_local_ip(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connecting_remote_address(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_accept_bi(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_accept_uni(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_close(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_close_reason(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_closed(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_datagram_send_buffer_space(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_get_remote_node_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_local_ip(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_max_datagram_size(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_open_bi(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_open_uni(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_read_datagram(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_remote_address(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_rtt(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_send_datagram(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_send_datagram_wait(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_set_max_concurrent_bii_stream(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_set_max_concurrent_uni_stream(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_set_receive_window(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connection_stable_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connectiontype_as_direct(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connectiontype_as_mixed(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connectiontype_as_relay(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_connectiontype_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_directaddrinfo_addr(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_directaddrinfo_last_control(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_directaddrinfo_last_payload(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_directaddrinfo_latency(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_close_me(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_delete(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_export_file(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_get_download_policy(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_get_exact(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_get_many(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_get_one(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_get_sync_peers(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_import_file(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_leave(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_set_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_set_download_policy(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_set_hash(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_share(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_start_sync(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_status(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_doc_subscribe(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docexportfilecallback_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docexportprogress_as_abort(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docexportprogress_as_found(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docexportprogress_as_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docexportprogress_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docimportfilecallback_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docimportprogress_as_abort(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docimportprogress_as_all_done(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docimportprogress_as_found(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docimportprogress_as_ingest_done(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docimportprogress_as_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docimportprogress_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docs_create(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docs_drop_doc(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docs_join(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docs_join_and_subscribe(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docs_list(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_docs_open(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadcallback_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_as_abort(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_as_all_done(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_as_done(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_as_found(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_as_found_hash_seq(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_as_found_local(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_as_progress(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_downloadprogress_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_endpoint_connect(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_endpoint_node_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_entry_author(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_entry_content_hash(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_entry_content_len(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_entry_key(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_entry_namespace(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_entry_timestamp(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_filterkind_matches(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_gossip_subscribe(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_gossipmessagecallback_on_message(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_hash_equal(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_hash_to_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_hash_to_hex(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroh_authors(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroh_blobs(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroh_docs(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroh_gossip(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroh_net(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroh_node(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroh_tags(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_iroherror_message(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_liveevent_as_content_ready(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_liveevent_as_insert_local(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_liveevent_as_insert_remote(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_liveevent_as_neighbor_down(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_liveevent_as_neighbor_up(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_liveevent_as_sync_finished(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_liveevent_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_message_as_error(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_message_as_joined(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_message_as_neighbor_down(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_message_as_neighbor_up(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_message_as_received(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_message_type(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_net_add_node_addr(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_net_home_relay(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_net_node_addr(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_net_node_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_net_remote_info(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_net_remote_info_list(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_node_endpoint(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_node_shutdown(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_node_stats(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_node_status(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodeaddr_direct_addresses(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodeaddr_equal(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodeaddr_relay_url(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodestatus_listen_addrs(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodestatus_node_addr(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodestatus_rpc_addr(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodestatus_version(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_nodeticket_node_addr(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_protocolcreator_create(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_protocolhandler_accept(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_protocolhandler_shutdown(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_publickey_equal(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_publickey_fmt_short(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_publickey_to_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_query_limit(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_query_offset(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_rangespec_is_all(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_rangespec_is_empty(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_recvstream_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_recvstream_read(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_recvstream_read_exact(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_recvstream_read_to_end(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_recvstream_received_reset(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_recvstream_stop(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_finish(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_id(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_priority(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_reset(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_set_priority(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_stopped(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_write(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sendstream_write_all(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sender_broadcast(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sender_broadcast_neighbors(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_sender_cancel(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_subscribecallback_event(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_tags_delete(
    ): Short
    fun uniffi_iroh_ffi_checksum_method_tags_list(
    ): Short
    /**
     * Constructor checksums follow the method ones, and the async iroh_* constructors appear among
     * them alongside the synchronous ones. No checksum symbol is declared for clone, free, vtable
     * initialisation, display, debug, RustBuffer or future functions.
     */
    fun uniffi_iroh_ffi_checksum_constructor_author_from_string(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_authorid_from_string(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_blobdownloadoptions_new(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_blobticket_new(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_collection_new(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_docticket_new(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_downloadpolicy_everything(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_downloadpolicy_everything_except(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_downloadpolicy_nothing(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_downloadpolicy_nothing_except(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_filterkind_exact(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_filterkind_prefix(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_hash_from_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_hash_from_string(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_hash_new(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_iroh_memory(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_iroh_memory_with_options(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_iroh_persistent(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_iroh_persistent_with_options(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_nodeaddr_new(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_nodeticket_new(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_nodeticket_parse(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_publickey_from_bytes(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_publickey_from_string(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_all(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_author(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_author_key_exact(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_author_key_prefix(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_key_exact(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_key_prefix(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_single_latest_per_key(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_single_latest_per_key_exact(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_query_single_latest_per_key_prefix(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_readatlen_all(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_readatlen_at_most(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_readatlen_exact(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_settagoption_auto(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_settagoption_named(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_wrapoption_no_wrap(
    ): Short
    fun uniffi_iroh_ffi_checksum_constructor_wrapoption_wrap(
    ): Short
    /**
     * Returns, as an Int, the FFI contract version the library was built against. That contract
     * governs shared layouts such as RustBuffer and the call status, which is why the loader
     * checks it before the per-symbol checksums.
     */
    fun ffi_iroh_ffi_uniffi_contract_version(
    ): Int
    
    /**
     * Holds the shared loaded library and the shared cleaner. Both are lazy, so nothing native is
     * touched until one of them is first read.
     */
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses load the library
         * only once, and every later access returns the same proxy. If the initializer throws,
         * nothing is cached, and the next access runs the whole block again, including
         * Native.load.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // Changing this string changes which native library is searched for. It is passed
            // through findLibraryName before reaching Native.load.
            val componentName = "iroh_ffi"
            // Loads the native library, then verifies it and registers the callback vtables
            val lib = Native.load<UniffiLib>(findLibraryName(componentName), UniffiLib::class.java)
            // Both checks run on the freshly loaded lib before any callback vtable is registered
            // and before INSTANCE is published. No vtable is handed to a library that has not
            // passed them, and a failure here leaves INSTANCE unset for a later retry.
            uniffiCheckContractApiVersion(lib)
            uniffiCheckApiChecksums(lib)
            
            // There is one registration for each of the nine init_callback_vtable symbols declared
            // above. Every registration receives the same freshly loaded lib, not INSTANCE,
            // because INSTANCE is still being initialised while this block runs.
            uniffiCallbackInterfaceAddCallback.register(lib)
            
            uniffiCallbackInterfaceBlobProvideEventCallback.register(lib)
            
            uniffiCallbackInterfaceDocExportFileCallback.register(lib)
            
            uniffiCallbackInterfaceDocImportFileCallback.register(lib)
            
            uniffiCallbackInterfaceDownloadCallback.register(lib)
            
            uniffiCallbackInterfaceGossipMessageCallback.register(lib)
            
            uniffiCallbackInterfaceProtocolCreator.register(lib)
            
            uniffiCallbackInterfaceProtocolHandler.register(lib)
            
            uniffiCallbackInterfaceSubscribeCallback.register(lib)
            
            // Returned only after all nine registrations. Any code that reaches INSTANCE can
            // therefore pass callback objects to Rust without a separate registration step.
            lib
        }

        
        /**
         * Created on first access, independently of INSTANCE, so reading CLEANER does not load the
         * native library. Like INSTANCE, it is a single instance shared through the companion
         * object.
         */
        internal val CLEANER by lazy {
            UniffiCleaner.create()
        }
    }
    
}
