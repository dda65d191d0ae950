/*
 * Cleans a server certificate chain into a verified path from the leaf up to a certificate held by
 * trustRootIndex. clean starts from the first certificate and repeatedly takes the last kept one.
 * It either asks the index for a trusted issuer or searches the unused input certificates for one
 * whose signature verifies against it. verifyIssuedBy does that signature test for both steps. The
 * walk ends at a self-signed trusted certificate, at a dead end after some trusted certificate was
 * reached, or with SSLPeerUnverifiedException.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * A certificate path builder that uses a {@link TrustRootIndex}.
 * It builds chains from bottom to top, verifying the signatures of each link of the chain.
 */
public final class TrustedChainCleaner extends CertificateChainCleaner{
    /**
     * Source of trusted certificates; it alone decides where a chain may end, and equals and
     * hashCode depend only on it.
     */
    public final TrustRootIndex trustRootIndex;

    public TrustedChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override public List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain); // Certificates not yet placed in the result.
        List<Certificate> result = new ArrayList<>(); // The cleaned chain.
        // ArrayDeque.removeFirst throws NoSuchElementException on an empty list, so callers must
        // pass at least one certificate.
        result.add(queue.removeFirst()); // The first certificate is always kept.
        boolean foundTrustedCertificate = false;

        search:
        for (int c = 0; c < 9; c++) { // At most nine links are followed.
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1); // The last certificate kept so far.
            X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify); // Trusted issuer of this link, if any.
            if (trustedCert != null) {
                // The trusted certificate is skipped only when the leaf alone has been kept and is
                // that same certificate, so a trusted leaf is not listed twice.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                if (verifyIssuedBy(trustedCert, trustedCert)) { // A self-signed trusted certificate ends the chain.
                    return result;
                }
                foundTrustedCertificate = true; // Keep going, the trusted certificate is not self-signed.
                // The next pass takes the trusted certificate as the link to verify, so the search
                // continues upward from it.
                continue;
            }
            // Signers come only from certificates not yet used; each match is removed so none
            // appears twice, and input certificates that sign nothing in the path are dropped.
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next(); // Look for the certificate that signed this link.
                if (verifyIssuedBy(toVerify, signingCert)) {
                    i.remove();
                    result.add(signingCert);
                    continue search;
                }
            }
            if (foundTrustedCertificate) { // No signer left, but a trusted certificate was already found.
                return result;
            }
            throw new SSLPeerUnverifiedException(
                    "Failed to find a trusted cert that signed " + toVerify);
        }

        // Reached when nine passes end neither at a self-signed trusted root nor at a dead end,
        // for example ten intermediates each signed by the next.
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof TrustedChainCleaner && ((TrustedChainCleaner) o).trustRootIndex.equals(
                trustRootIndex);
    }

    @Override public int hashCode() {
        return trustRootIndex.hashCode();
    }

    /** Returns true if {@code toVerify} was signed by {@code caCert}. */
    public final boolean verifyIssuedBy(X509Certificate toVerify, X509Certificate caCert) {
        // The name comparison rejects most candidates before the costlier signature check; any
        // verification failure, such as a wrong key or unsupported algorithm, is returned as false
        // rather than thrown.
        if (!toVerify.getIssuerDN().equals(caCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(caCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

}
