package app.lifecycle

/** Default factory of the fallback composition local; fails when no owner is provided. */
val lifecycleOwnerMissing: () -> Nothing = {
    error("CompositionLocal LocalLifecycleOwner not present")
}
