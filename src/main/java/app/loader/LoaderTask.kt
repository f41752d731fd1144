package app.loader

/** A step of the engine loader; [state] is the loader's [LoaderState]. */
class LoaderTask(val state: Any)
