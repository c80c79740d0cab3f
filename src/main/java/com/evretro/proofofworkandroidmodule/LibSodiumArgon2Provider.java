/*
 * Argon2 for the proof-of-work solver, with libsodium's conventions for its inputs: algorithm id 1
 * is Argon2i and 2 is Argon2id (both version 0x13), and the memory limit is given in bytes. The
 * hash itself is computed by the Bouncy Castle Argon2 generator.
 */
package com.evretro.proofofworkandroidmodule;

import com.evretro.proofofworkjava.Argon2Provider;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

public class LibSodiumArgon2Provider implements Argon2Provider {
    public static final int ALG_ARGON2I13 = 1;
    public static final int ALG_ARGON2ID13 = 2;

    @Override
    public byte[] hash(byte[] password, byte[] salt, int algorithmId, int iterations, long memoryBytes,
                       int parallelism, int outputLength) {
        int type;
        if (algorithmId == ALG_ARGON2I13) {
            type = Argon2Parameters.ARGON2_i;
        } else if (algorithmId == ALG_ARGON2ID13) {
            type = Argon2Parameters.ARGON2_id;
        } else {
            throw new IllegalArgumentException("Unsupported Argon2 algorithm id " + algorithmId);
        }
        Argon2Parameters parameters = new Argon2Parameters.Builder(type)
                .withVersion(Argon2Parameters.ARGON2_VERSION_13)
                .withIterations(iterations)
                .withMemoryAsKB((int) (memoryBytes / 1024))
                .withParallelism(parallelism)
                .withSalt(salt)
                .build();
        Argon2BytesGenerator generator = new Argon2BytesGenerator();
        generator.init(parameters);
        byte[] out = new byte[outputLength];
        generator.generateBytes(password, out);
        return out;
    }
}
