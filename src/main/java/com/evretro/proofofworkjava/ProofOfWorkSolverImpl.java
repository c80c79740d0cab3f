/*
 * Solves a challenge by search: for nonce = 0, 1, 2, ... it hashes the nonce (8 bytes, big-endian)
 * with the challenge's salt and Argon2 parameters, and stops at the first nonce whose hash starts
 * with inversionLength zero bits. The search also stops, unsolved, when the thread is interrupted
 * or when a positive timeout (milliseconds) has passed.
 */
package com.evretro.proofofworkjava;

public class ProofOfWorkSolverImpl {
    private Argon2Provider externalArgon2Provider;

    public Argon2Provider getExternalArgon2Provider() { return externalArgon2Provider; }

    public void setExternalArgon2Provider(Argon2Provider externalArgon2Provider) {
        this.externalArgon2Provider = externalArgon2Provider;
    }

    public Solution solve(ChallengeImpl challenge) {
        if (externalArgon2Provider == null) {
            throw new IllegalStateException("No Argon2 provider set");
        }
        long start = System.currentTimeMillis();
        long nonce = 0;
        while (true) {
            byte[] hash = externalArgon2Provider.hash(nonceBytes(nonce), challenge.getSalt(),
                    challenge.getAlgorithmId(), challenge.getIterationDifficulty(),
                    challenge.getMemoryDifficulty(), challenge.getParallelismDifficulty(),
                    challenge.getDerivedLength());
            long elapsed = System.currentTimeMillis() - start;
            if (hasLeadingZeroBits(hash, challenge.getInversionLength())) {
                return new Solution(nonce, elapsed, true);
            }
            if (Thread.currentThread().isInterrupted()
                    || (challenge.getTimeout() > 0 && elapsed >= challenge.getTimeout())) {
                return new Solution(nonce, elapsed, false);
            }
            nonce++;
        }
    }

    static byte[] nonceBytes(long nonce) {
        byte[] out = new byte[8];
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) nonce;
            nonce >>>= 8;
        }
        return out;
    }

    static boolean hasLeadingZeroBits(byte[] hash, int bits) {
        if (bits > hash.length * 8) {
            return false;
        }
        int full = bits / 8;
        for (int i = 0; i < full; i++) {
            if (hash[i] != 0) {
                return false;
            }
        }
        int rest = bits % 8;
        return rest == 0 || ((hash[full] & 0xFF) >>> (8 - rest)) == 0;
    }
}
