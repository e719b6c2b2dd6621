package unnamed;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/** Stand-in for the crypto library's public verification key: BouncyCastle's RSAKeyParameters. */
public final class KeyParams extends RSAKeyParameters {
    public KeyParams(AsymmetricKeyParameter key) {
        super(key.isPrivate(), ((RSAKeyParameters) key).getModulus(), ((RSAKeyParameters) key).getExponent());
    }
}
