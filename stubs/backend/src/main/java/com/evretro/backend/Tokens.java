/*
 * The server's tokens: HS256-signed JWTs (access, identity and proof-of-work cookie) and the
 * proof-of-work challenge with its Argon2id check.
 *
 * JWT form: header and payload are JSON encoded with standard Base64 (RFC 4648 section 4 alphabet,
 * with padding), because the app decodes them with android.util.Base64.DEFAULT; the signature is
 * HMAC-SHA256 over "header.payload" with the server key, encoded the same way. Payload claims:
 * sub, typ (access|identity|pow), iat and exp (epoch seconds).
 *
 * Proof of work (as the app's ProofOfWorkSolverImpl and LibSodiumArgon2Provider compute it): the
 * challenge carries algorithmId (1 = Argon2i, 2 = Argon2id, both version 0x13; this server issues
 * 2), a random 16-byte salt (Base64), derivedLength (output bytes), inversionLength (the number of
 * leading zero bits the output must have, most significant bit of byte 0 first),
 * iterationDifficulty (passes), memoryDifficulty (bytes, as libsodium's memlimit; Argon2 gets
 * memoryDifficulty / 1024 KiB) and parallelismDifficulty (lanes). The password is the nonce as 8
 * bytes big-endian (a signed long), with no secret and no associated data; a solution is any nonce
 * whose output starts with inversionLength zero bits. serverSignature is
 * HMAC-SHA256 over the challenge's canonical text (see canonical()), so the challenge cannot be
 * altered; it is valid from serverTime (epoch ms) for timeout ms.
 */
package com.evretro.backend;

import com.google.gson.JsonObject;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Tokens {
    static final long ACCESS_TTL_S = 20 * 60;
    static final long IDENTITY_TTL_S = 12 * 60 * 60;
    static final long POW_TTL_S = 30 * 60;
    static final String POW_COOKIE = "X-ProofOfWork-JWT";
    static final String POW_KEY_ID = "pow-key-1";

    static final int POW_ALGORITHM_ARGON2I = 1;
    static final int POW_ALGORITHM_ARGON2ID = 2;
    static final int POW_DERIVED_LENGTH = 32;
    static final int POW_ZERO_BITS = 6;
    static final int POW_ITERATIONS = 1;
    static final long POW_MEMORY_BYTES = 256 * 1024;
    static final int POW_PARALLELISM = 1;
    static final long POW_TIMEOUT_MS = 2 * 60 * 1000;

    private final byte[] key;
    private final SecureRandom random = new SecureRandom();

    Tokens(byte[] key) {
        this.key = key.clone();
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    String jwt(String subject, String type, long ttlSeconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject body = new JsonObject();
        body.addProperty("sub", subject);
        body.addProperty("typ", type);
        body.addProperty("iat", now);
        body.addProperty("exp", now + ttlSeconds);
        String signed = b64(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64(body.toString().getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    /** The subject of a JWT of the given type whose signature and expiry are good, else null. */
    String verify(String jwt, String type) {
        if (jwt == null) {
            return null;
        }
        String[] parts = jwt.trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        String expected = b64(hmac(parts[0] + "." + parts[1]));
        if (!java.security.MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        JsonObject body;
        try {
            body = com.google.gson.JsonParser.parseString(
                    new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        if (!type.equals(BackendServer.Json.str(body, "typ"))) {
            return null;
        }
        long exp = (long) BackendServer.Json.num(body, "exp", 0);
        if (exp * 1000 <= System.currentTimeMillis()) {
            return null;
        }
        return BackendServer.Json.str(body, "sub");
    }

    /** The proof-of-work JWT carried in a Cookie header, checked; null when missing or bad. */
    String powCookieSubject(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split("[;,]")) {
            String p = part.trim();
            if (p.startsWith(POW_COOKIE + "=")) {
                return verify(p.substring(POW_COOKIE.length() + 1), "pow");
            }
        }
        return null;
    }

    JsonObject newChallenge(String deviceId) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        JsonObject c = new JsonObject();
        c.addProperty("algorithmId", POW_ALGORITHM_ARGON2ID);
        c.addProperty("clientDeviceId", deviceId);
        c.addProperty("derivedLength", POW_DERIVED_LENGTH);
        c.addProperty("inversionLength", POW_ZERO_BITS);
        c.addProperty("iterationDifficulty", POW_ITERATIONS);
        c.addProperty("memoryDifficulty", POW_MEMORY_BYTES);
        c.addProperty("parallelismDifficulty", POW_PARALLELISM);
        c.addProperty("salt", b64(salt));
        c.addProperty("serverSigningKey", POW_KEY_ID);
        c.addProperty("serverTime", System.currentTimeMillis());
        c.addProperty("timeout", POW_TIMEOUT_MS);
        c.addProperty("serverSignature", b64(hmac(canonical(c))));
        return c;
    }

    /** The signed text: the challenge's fields joined by '|' in this order, numbers in decimal. */
    static String canonical(JsonObject c) {
        String[] keys = {"algorithmId", "salt", "derivedLength", "inversionLength", "iterationDifficulty",
                "memoryDifficulty", "parallelismDifficulty", "clientDeviceId", "serverSigningKey", "serverTime",
                "timeout"};
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = BackendServer.Json.str(c, k);
            // Numbers may come back as "2.0" or "2" depending on how the client stored them.
            if (!k.equals("salt") && !k.equals("clientDeviceId") && !k.equals("serverSigningKey") && !v.isEmpty()) {
                try {
                    v = Long.toString((long) Double.parseDouble(v));
                } catch (NumberFormatException ignored) {
                    // left as sent; the signature check then fails
                }
            }
            sb.append(v).append('|');
        }
        return sb.toString();
    }

    /** Checks a solution against a challenge this server signed; returns a reason or null when good. */
    String checkSolution(JsonObject challenge, long nonce) {
        String sig = BackendServer.Json.str(challenge, "serverSignature");
        if (!java.security.MessageDigest.isEqual(sig.getBytes(StandardCharsets.US_ASCII),
                b64(hmac(canonical(challenge))).getBytes(StandardCharsets.US_ASCII))) {
            return "bad signature";
        }
        long serverTime = (long) BackendServer.Json.num(challenge, "serverTime", 0);
        long timeout = (long) BackendServer.Json.num(challenge, "timeout", 0);
        if (System.currentTimeMillis() > serverTime + timeout) {
            return "challenge expired";
        }
        int algorithm = (int) BackendServer.Json.num(challenge, "algorithmId", POW_ALGORITHM_ARGON2ID);
        if (algorithm != POW_ALGORITHM_ARGON2I && algorithm != POW_ALGORITHM_ARGON2ID) {
            return "unknown algorithm";
        }
        byte[] out = argon2(algorithm, nonceBytes(nonce),
                Base64.getMimeDecoder().decode(BackendServer.Json.str(challenge, "salt")),
                (int) BackendServer.Json.num(challenge, "iterationDifficulty", 1),
                (long) BackendServer.Json.num(challenge, "memoryDifficulty", POW_MEMORY_BYTES),
                (int) BackendServer.Json.num(challenge, "parallelismDifficulty", 1),
                (int) BackendServer.Json.num(challenge, "derivedLength", POW_DERIVED_LENGTH));
        return leadingZeroBits(out) >= (int) BackendServer.Json.num(challenge, "inversionLength", POW_ZERO_BITS)
                ? null : "not a solution";
    }

    /** The nonce as the solver hashes it: 8 bytes, big-endian. */
    static byte[] nonceBytes(long nonce) {
        return java.nio.ByteBuffer.allocate(8).putLong(nonce).array();
    }

    static byte[] argon2(int algorithm, byte[] password, byte[] salt, int iterations, long memoryBytes, int parallelism, int length) {
        int type = algorithm == POW_ALGORITHM_ARGON2I ? Argon2Parameters.ARGON2_i : Argon2Parameters.ARGON2_id;
        Argon2Parameters params = new Argon2Parameters.Builder(type)
                .withVersion(Argon2Parameters.ARGON2_VERSION_13)
                .withSalt(salt)
                .withIterations(iterations)
                .withMemoryAsKB((int) (memoryBytes / 1024))
                .withParallelism(parallelism)
                .build();
        Argon2BytesGenerator gen = new Argon2BytesGenerator();
        gen.init(params);
        byte[] out = new byte[length];
        gen.generateBytes(password, out);
        return out;
    }

    static int leadingZeroBits(byte[] bytes) {
        int n = 0;
        for (byte b : bytes) {
            if (b == 0) {
                n += 8;
                continue;
            }
            n += Integer.numberOfLeadingZeros(b & 0xff) - 24;
            break;
        }
        return n;
    }
}
