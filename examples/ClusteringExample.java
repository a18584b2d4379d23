/*
 * Runs two clustering implementations through the same steps behind one shared interface: load six
 * labelled 2-D points, split them into three groups, print each group, then run a nearest-point
 * query. Only the K-Means instance is asked for centroids.
 */
import PelneRo.HierarchicalClusteringAlgo;
import PelneRo.IPelneRo;
import PelneRo.KMeansClusteringAlgo;

import java.util.List;
import java.util.Map;

/**
 * Clusters six points with both algorithms, prints each cluster's members (and the K-Means
 * centroids), then the stored points nearest to a new point.
 */
public class ClusteringExample {
    public static void main(String[] args) {
        KMeansClusteringAlgo kmeans = new KMeansClusteringAlgo(100);
        kmeans.setRandomSeed(7L);
        IPelneRo[] algos = {kmeans, new HierarchicalClusteringAlgo(HierarchicalClusteringAlgo.LinkageType.COMPLETE)};

        for (IPelneRo algo : algos) {
            System.out.println(algo.getClass().getSimpleName() + ":");
            algo.addDataPoint("a", Map.of("x", 1.0, "y", 1.0));
            algo.addDataPoint("b", Map.of("x", 1.5, "y", 2.0));
            algo.addDataPoint("c", Map.of("x", 8.0, "y", 8.0));
            algo.addDataPoint("d", Map.of("x", 9.0, "y", 8.5));
            algo.addDataPoint("e", Map.of("x", 1.0, "y", 9.0));
            algo.addDataPoint("f", Map.of("x", 1.5, "y", 8.0));
            algo.processCluster(3);

            // The bound of 3 matches the count passed to processCluster, so cluster indices run
            // from 0 to 2.
            for (int i = 0; i < 3; i++) {
                System.out.printf("  cluster %d: %s%n", i, algo.getClusterMembers(i));
                // Reference comparison picks out the K-Means instance, whose declared type offers
                // getClusterCentroid.
                if (algo == kmeans) {
                    System.out.printf("    centroid: %s%n", kmeans.getClusterCentroid(i));
                }
            }
            // Measured in straight lines, c lies about 0.71 from the query point and d about 1.12;
            // every other point is more than 6 away.
            List<String> similar = algo.findSimilarDataPoints(Map.of("x", 8.5, "y", 7.5), 2);
            System.out.println("  nearest to (8.5, 7.5): " + similar);
        }
    }
}
