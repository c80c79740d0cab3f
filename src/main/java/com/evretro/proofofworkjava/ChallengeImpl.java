/*
 * A proof-of-work challenge as the server sends it: the Argon2 parameters (algorithm, iterations,
 * memory, parallelism, hash length), the salt, the number of leading zero bits a solution's hash
 * must have (inversionLength), the solver's time budget in milliseconds (timeout) and the server's
 * own fields that the verify call sends back unchanged.
 */
package com.evretro.proofofworkjava;

public class ChallengeImpl {
    private int algorithmId;
    private String clientDeviceId;
    private int derivedLength;
    private int inversionLength;
    private int iterationDifficulty;
    private long memoryDifficulty;
    private int parallelismDifficulty;
    private String serverSignature;
    private String serverSigningKey;
    private long serverTime;
    private long timeout;
    private byte[] salt;

    public int getAlgorithmId() { return algorithmId; }
    public void setAlgorithmId(int algorithmId) { this.algorithmId = algorithmId; }

    public String getClientDeviceId() { return clientDeviceId; }
    public void setClientDeviceId(String clientDeviceId) { this.clientDeviceId = clientDeviceId; }

    public int getDerivedLength() { return derivedLength; }
    public void setDerivedLength(int derivedLength) { this.derivedLength = derivedLength; }

    public int getInversionLength() { return inversionLength; }
    public void setInversionLength(int inversionLength) { this.inversionLength = inversionLength; }

    public int getIterationDifficulty() { return iterationDifficulty; }
    public void setIterationDifficulty(int iterationDifficulty) { this.iterationDifficulty = iterationDifficulty; }

    public long getMemoryDifficulty() { return memoryDifficulty; }
    public void setMemoryDifficulty(long memoryDifficulty) { this.memoryDifficulty = memoryDifficulty; }

    public int getParallelismDifficulty() { return parallelismDifficulty; }
    public void setParallelismDifficulty(int parallelismDifficulty) { this.parallelismDifficulty = parallelismDifficulty; }

    public String getServerSignature() { return serverSignature; }
    public void setServerSignature(String serverSignature) { this.serverSignature = serverSignature; }

    public String getServerSigningKey() { return serverSigningKey; }
    public void setServerSigningKey(String serverSigningKey) { this.serverSigningKey = serverSigningKey; }

    public long getServerTime() { return serverTime; }
    public void setServerTime(long serverTime) { this.serverTime = serverTime; }

    public long getTimeout() { return timeout; }
    public void setTimeout(long timeout) { this.timeout = timeout; }

    public byte[] getSalt() { return salt; }
    public void setSalt(byte[] salt) { this.salt = salt; }
}
