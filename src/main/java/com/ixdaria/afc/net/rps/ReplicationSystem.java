package com.ixdaria.afc.net.rps;

import com.ixdaria.ars.PathUtil;
import com.ixdaria.ars.ServerConfig;

import java.io.File;

/**
 * The abstract base class of a replication system.
 */
public abstract class ReplicationSystem implements ReplicationConfig {
    /**
     * A static factory method to create a new instance of <code>ReplicationSystem</code>
     * @param                               oRoot the root directory of the replication system
     * @param                               oServerConfig the server configuration hosting this replication system
     * @param                               oCallback the callback of the replication system
     */
    public static ReplicationSystem create (
      final File oRoot, final ServerConfig oServerConfig, final ReplicationCallback oCallback) {
        // Note: The following statement might be confuse with recursive constructor.
        //       However, the object to be created here ISA DefaultReplicationSystem
        return new DefaultReplicationSystem (oRoot, oServerConfig, oCallback);
    }

    abstract public void submit (final ReplicationReceiver oReceiver);
    abstract public void replicate (final ReplicationReceiver oReceiver, final ReplicationCallback oCallback);
    abstract public ReplicationState getReplicationState () throws ReplicationException;

    /**
     * Pairs a home path with a replication directory. Both checks below assume obsHome is non-null
     * and non-empty; an empty obsHome throws on charAt(-1).
     */
    public static class HomeMappingBean {
        private String
            obsHome = null,
            rpsDir = null;

        public HomeMappingBean (final String obsHome, final String rpsDir) {
            this.obsHome = obsHome;
            this.rpsDir = rpsDir;
        }

        public String getOBSHome () {
            return this.obsHome;
        }

        public String getRPSDir () {
            return this.rpsDir;
        }

        public void setRPSDir (final String path) {
            this.rpsDir = path;
        }

        /**
         * True when rpsDir is obsHome or lies inside it. A separator is appended to both paths
         * before comparing, so "/data/obs2" is not taken as being under "/data/obs". A null or
         * empty rpsDir gives false.
         */
        public boolean isUnderOBSHome (final String rpsDir) {
            if (
                    (rpsDir != null) && (rpsDir.length() != 0)
                    ) {
                final char sep = PathUtil.getSeparator(this.obsHome);
                String sHome = this.obsHome;
                if (sHome.charAt(sHome.length()-1) != sep) {
                    sHome += sep;
                }
                // The separator comes from obsHome, so rpsDir is assumed to use the same one.
                final String sPath = (rpsDir.charAt(rpsDir.length()-1) != sep) ? rpsDir + sep : rpsDir;
                if (DEBUG) {
                    System.out.println("sPath = " + sPath + ", home = " + sHome + ", sPath starts sHome = " + sPath.startsWith(sHome));
                }
                return (sPath.startsWith(sHome));
            }
            return false;
        }

        /**
         * The reverse of isUnderOBSHome: true when obsHome equals rpsDir or lies inside it. Equal
         * paths give true in both checks.
         */
        public boolean isOBSHomeUnderPath (final String rpsDir) {
            if (
                    (rpsDir != null) && (rpsDir.length() != 0)
                    ) {
                final char sep = PathUtil.getSeparator(this.obsHome);
                String sHome = this.obsHome;
                if (sHome.charAt(sHome.length()-1) != sep) {
                    sHome += sep;
                }
                final String sPath = (rpsDir.charAt(rpsDir.length()-1) != sep) ? rpsDir + sep : rpsDir;
                return (sHome.startsWith(sPath));
            }
            return false;
        }
    }
}
