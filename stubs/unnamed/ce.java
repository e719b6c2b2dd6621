package unnamed;

/** Stand-in for the crypto library's MAC interface that Pbkdf2 calls: size, init, update, doFinal. */
interface ce {
    int a();

    void a(db key);

    void a(byte[] in, int offset, int length);

    int a(byte[] out, int offset);
}
