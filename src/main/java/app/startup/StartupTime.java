package app.startup;

public final class StartupTime extends StartupTimeInfo {
  public final long epochMillis;
  public final long elapsedRealtime;
  public final long uptimeMillis;

  public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
    this.epochMillis = epochMillis;
    this.elapsedRealtime = elapsedRealtime;
    this.uptimeMillis = uptimeMillis;
  }

  @Override
  public long epochMillis() {
    return epochMillis;
  }

  @Override
  public long elapsedRealtime() {
    return elapsedRealtime;
  }

  @Override
  public long uptimeMillis() {
    return uptimeMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any StartupTimeInfo with the same three values is equal, not only another StartupTime.
    if (o instanceof StartupTimeInfo) {
      StartupTimeInfo other = (StartupTimeInfo) o;
      return epochMillis == other.epochMillis()
          && elapsedRealtime == other.elapsedRealtime()
          && uptimeMillis == other.uptimeMillis();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1000003;
    // Each long is folded into an int by XOR of its halves: 2^32 + 5 folds to 5 ^ 1 = 4.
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
