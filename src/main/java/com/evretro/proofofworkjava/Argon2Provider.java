/*
 * The Argon2 hash that ProofOfWorkSolverImpl calls for each candidate. The solver holds one in its
 * externalArgon2Provider field; the Android module supplies the implementation.
 */
package com.evretro.proofofworkjava;

public interface Argon2Provider {

    /**
     * @param algorithmId  1 = Argon2i, 2 = Argon2id (version 0x13 both)
     * @param iterations   passes over memory
     * @param memoryBytes  memory in bytes; the hash uses memoryBytes / 1024 KiB
     * @param parallelism  lanes
     * @param outputLength length of the returned hash in bytes
     */
    byte[] hash(byte[] password, byte[] salt, int algorithmId, int iterations, long memoryBytes,
                int parallelism, int outputLength);
}
