package melrivel

/** Receives the outcome of the Melrivel app switch (implemented by the Melrivel flow's view model). */
interface MelrivelResultHandler
