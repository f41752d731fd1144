// Stand-in for an SDK component owning a worker thread it may start itself.
package worker

class WorkerHost(val autoStart: Boolean, val worker: Thread?)
