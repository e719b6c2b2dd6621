package unnamed;

/** Stand-in for the crypto library's precomputation marker that a point keeps for its multiplier. */
interface PrecompCache {
}
