/*
 * Immutable holder of three startup timestamps that meets the firebase StartupTime contract by
 * returning its final fields, with value-based equals, hashCode and toString.
 */
package app.startup;

public final class StartupTime extends com.google.firebase.StartupTime {
  public final long epochMillis;
  public final long elapsedRealtime;
  public final long uptimeMillis;

  public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
    this.epochMillis = epochMillis;
    this.elapsedRealtime = elapsedRealtime;
    this.uptimeMillis = uptimeMillis;
  }

  @Override
  public long getEpochMillis() {
    return epochMillis;
  }

  @Override
  public long getElapsedRealtime() {
    return elapsedRealtime;
  }

  @Override
  public long getUptimeMillis() {
    return uptimeMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any firebase StartupTime with the same three values is equal, not only another StartupTime.
    if (o instanceof com.google.firebase.StartupTime) {
      com.google.firebase.StartupTime other = (com.google.firebase.StartupTime) o;
      return epochMillis == other.getEpochMillis()
          && elapsedRealtime == other.getElapsedRealtime()
          && uptimeMillis == other.getUptimeMillis();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each long is folded to an int by XOR of its high and low halves, then mixed in by XOR and
    // multiplication by 1000003; for example, an epochMillis of (1L << 32) | 5 folds to 1 ^ 5 = 4.
    // Int overflow in the multiply wraps silently.
    int h = 1000003;
    h ^= (int) (epochMillis ^ (epochMillis >>> 32));
    h *= 1000003;
    h ^= (int) (elapsedRealtime ^ (elapsedRealtime >>> 32));
    h *= 1000003;
    h ^= (int) (uptimeMillis ^ (uptimeMillis >>> 32));
    return h;
  }

  @Override
  public String toString() {
    return "StartupTime{epochMillis=" + epochMillis + ", elapsedRealtime=" + elapsedRealtime + ", uptimeMillis=" + uptimeMillis + "}";
  }
}
