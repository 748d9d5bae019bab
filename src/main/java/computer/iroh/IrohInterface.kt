/*
 * Declares accessors, each returning one subsystem handle such as Blobs or Gossip.
 */
package computer.iroh

interface IrohInterface {
    fun authors(): Authors
    fun blobs(): Blobs
    fun docs(): Docs
    fun gossip(): Gossip
    fun net(): Net
    fun node(): Node
    fun tags(): Tags

    companion object
}
