/*
 * The solver's answer: the nonce found (or the last one tried), the time spent in milliseconds
 * and whether the nonce meets the challenge.
 */
package com.evretro.proofofworkjava;

public class Solution {
    private final long solution;
    private final long calculationTime;
    private final boolean success;

    public Solution(long solution, long calculationTime, boolean success) {
        this.solution = solution;
        this.calculationTime = calculationTime;
        this.success = success;
    }

    public long getSolution() { return solution; }

    public long getCalculationTime() { return calculationTime; }

    public boolean isSuccess() { return success; }

    @Override
    public String toString() {
        return "Solution{solution=" + solution + ", calculationTime=" + calculationTime + ", success=" + success + "}";
    }
}
