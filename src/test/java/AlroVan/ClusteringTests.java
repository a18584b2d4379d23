/*
 * JUnit 5 tests for the two IPelneRo clustering implementations, run on six three-feature dog
 * points that form three tight pairs. Each test adds points to an algorithm, calls processCluster
 * with a cluster count, and then reads assignments, member lists, centroids or nearest points. The
 * order of calls matters: points are added, updated or removed first, then processCluster runs,
 * and only then are results read. testErrorPaths expects a query that comes before processCluster
 * to throw. setUp rebuilds both algorithms and the data before every test, so no test sees state
 * left by another.
 */
package AlroVan;

import PelneRo.HierarchicalClusteringAlgo;
import PelneRo.IPelneRo;
import PelneRo.KMeansClusteringAlgo;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ClusteringTests {
    /**
     * Typed as the interface so the same calls run against both algorithms. The K-Means-only
     * calls, setRandomSeed and getClusterCentroid, are reached by casting.
     */
    private IPelneRo kmeansAlgo;
    private IPelneRo hierarchicalAlgo;
    /**
     * Maps each id to a feature map keyed size, energy and age. Because it is a HashMap, loops
     * over its keys or entries follow hash order, not the order the dogs were put in, and points
     * are added to the algorithms in that order.
     */
    private Map<String, Map<String, Double>> testData;

    /**
     * Runs before every test, so each test starts with new, empty algorithm instances and a fresh
     * set of the six points.
     */
    @BeforeEach
    void setUp() {
        kmeansAlgo = new KMeansClusteringAlgo();
        // The check always passes here because the field was just given a KMeansClusteringAlgo. It
        // exists only to reach setRandomSeed and fix the seed at 42.
        if (kmeansAlgo instanceof KMeansClusteringAlgo) {
            ((KMeansClusteringAlgo) kmeansAlgo).setRandomSeed(42L);
        }

        // Built with the no-argument constructor. testHierarchicalLinkageTypes builds its own
        // instance with an explicit linkage instead.
        hierarchicalAlgo = new HierarchicalClusteringAlgo();

        // Khởi tạo dữ liệu test với 6 điểm chia thành 3 nhóm rõ ràng
        testData = new HashMap<>();

        // Nhóm 1: Chó nhỏ, năng lượng cao
        Map<String, Double> dog1 = new HashMap<>();
        // In plain Euclidean terms each pair is close: dog1 to dog2 is sqrt(0.25+0.09+0.25) ≈
        // 0.77, dog3 to dog4 ≈ 1.14 and dog5 to dog6 ≈ 1.16. The nearest cross-group pair, dog4
        // and dog6, is sqrt(1+1.69+4) ≈ 2.59, which is why the tests expect the three pairs to
        // cluster together.
        dog1.put("size", 1.0);
        dog1.put("energy", 4.5);
        dog1.put("age", 2.0);
        testData.put("dog1", dog1);

        Map<String, Double> dog2 = new HashMap<>();
        dog2.put("size", 1.5);
        dog2.put("energy", 4.2);
        dog2.put("age", 1.5);
        testData.put("dog2", dog2);

        // Nhóm 2: Chó to, năng lượng trung bình
        Map<String, Double> dog3 = new HashMap<>();
        dog3.put("size", 4.5);
        dog3.put("energy", 3.0);
        dog3.put("age", 4.0);
        testData.put("dog3", dog3);

        Map<String, Double> dog4 = new HashMap<>();
        dog4.put("size", 4.0);
        dog4.put("energy", 2.8);
        dog4.put("age", 5.0);
        testData.put("dog4", dog4);

        // Nhóm 3: Chó trung bình, năng lượng thấp
        Map<String, Double> dog5 = new HashMap<>();
        dog5.put("size", 2.5);
        dog5.put("energy", 1.2);
        dog5.put("age", 8.0);
        testData.put("dog5", dog5);

        Map<String, Double> dog6 = new HashMap<>();
        dog6.put("size", 3.0);
        dog6.put("energy", 1.5);
        dog6.put("age", 7.0);
        testData.put("dog6", dog6);

        // Printout only; no assertion depends on it.
        System.out.println("========== Test Data Initialized ==========");
        System.out.println("Group 1: Small dogs with high energy");
        printDogInfo("dog1", dog1);
        printDogInfo("dog2", dog2);
        System.out.println("Group 2: Large dogs with medium energy");
        printDogInfo("dog3", dog3);
        printDogInfo("dog4", dog4);
        System.out.println("Group 3: Medium dogs with low energy");
        printDogInfo("dog5", dog5);
        printDogInfo("dog6", dog6);
        System.out.println("===========================================");
    }

    private void printDogInfo(String id, Map<String, Double> features) {
        System.out.printf("  %s: size=%.1f, energy=%.1f, age=%.1f%n",
                id, features.get("size"), features.get("energy"), features.get("age"));
    }

    /**
     * Walks cluster ids 0 to numClusters-1 and prints each cluster's members, the K-Means centroid
     * and each member's features taken from testData. numClusters must not exceed the count last
     * passed to processCluster, since testErrorPaths expects an out-of-range id to throw.
     */
    private void printClusterInfo(IPelneRo algo, int numClusters) {
        System.out.println("---------- Cluster Results ----------");
        for (int i = 0; i < numClusters; i++) {
            List<String> members = algo.getClusterMembers(i);
            System.out.printf("Cluster %d (%d members): %s%n", i, members.size(), String.join(", ", members));

            // Nếu là KMeans, hiển thị centroid
            if (algo instanceof KMeansClusteringAlgo && !members.isEmpty()) {
                Map<String, Double> centroid = ((KMeansClusteringAlgo) algo).getClusterCentroid(i);
                System.out.printf("  Centroid: size=%.2f, energy=%.2f, age=%.2f%n",
                        centroid.get("size"), centroid.get("energy"), centroid.get("age"));
            }

            // Hiển thị chi tiết từng điểm dữ liệu
            for (String id : members) {
                // Ids that are not in testData, such as test1, are listed by name but get no
                // feature line.
                if (testData.containsKey(id)) {
                    Map<String, Double> features = testData.get(id);
                    System.out.printf("  %s: size=%.1f, energy=%.1f, age=%.1f%n",
                            id, features.get("size"), features.get("energy"), features.get("age"));
                }
            }
        }
        System.out.println("------------------------------------");
    }

    /**
     * Reprocesses with one cluster after each change and reads cluster 0, so every count reflects
     * the data present at that point.
     */
    @Test
    void testKMeansAddAndRemoveDataPoint() {
        System.out.println("\n========== K-Means Add/Remove Test ==========");

        // Thêm dữ liệu
        System.out.println("Adding test1 and test2 data points...");
        kmeansAlgo.addDataPoint("test1", testData.get("dog1"));
        kmeansAlgo.addDataPoint("test2", testData.get("dog2"));
        System.out.println("Processing with 1 cluster...");
        // With one cluster both points must land in cluster 0, so a size of 2 confirms that both
        // adds were kept.
        kmeansAlgo.processCluster(1);

        List<String> initialMembers = kmeansAlgo.getClusterMembers(0);
        System.out.printf("Cluster members after adding: %s%n", String.join(", ", initialMembers));
        assertEquals(2, initialMembers.size(), "Expected 2 members in a single cluster");

        // Remove one data point
        System.out.println("Removing test1 data point...");
        kmeansAlgo.removeDataPoint("test1");
        // The size is read after reprocessing, so the test expects cluster 0 to be rebuilt from
        // the one remaining point.
        kmeansAlgo.processCluster(1);

        List<String> afterRemovalMembers = kmeansAlgo.getClusterMembers(0);
        System.out.printf("Cluster members after removal: %s%n", String.join(", ", afterRemovalMembers));
        assertEquals(1, afterRemovalMembers.size());

        // Clear all data
        System.out.println("Clearing all data...");
        kmeansAlgo.clearData();
        // Expects processCluster(1) on empty data to succeed and leave cluster 0 readable and
        // empty. Contrast testErrorPaths, where asking for more clusters than there are points
        // throws.
        kmeansAlgo.processCluster(1);

        List<String> afterClearMembers = kmeansAlgo.getClusterMembers(0);
        System.out.printf("Cluster members after clearing: %s%n",
                afterClearMembers.isEmpty() ? "empty" : String.join(", ", afterClearMembers));
        assertTrue(afterClearMembers.isEmpty());
        System.out.println("========== Test Complete ==========");
    }

    @Test
    void testKMeansClustering() {
        System.out.println("\n========== K-Means Clustering Test ==========");

        // Thêm tất cả 6 điểm dữ liệu
        System.out.println("Adding all test data points...");
        for (Map.Entry<String, Map<String, Double>> entry : testData.entrySet()) {
            kmeansAlgo.addDataPoint(entry.getKey(), entry.getValue());
        }

        // Phân nhóm với 3 cụm
        System.out.println("Processing with 3 clusters...");
        kmeansAlgo.processCluster(3);

        // Hiển thị cluster assignments
        System.out.println("Cluster assignments:");
        for (String id : testData.keySet()) {
            int cluster = kmeansAlgo.getClusterAssignment(id);
            System.out.printf("%s -> Cluster %d%n", id, cluster);
            // Every one of the six ids must get an id in 0..2.
            assertTrue(cluster >= 0 && cluster < 3, "Cluster assignment should be valid");
        }

        // Hiển thị chi tiết clusters
        printClusterInfo(kmeansAlgo, 3);

        // Kiểm tra xem các chó cùng nhóm có được phân vào cùng cụm không
        int dog1Cluster = kmeansAlgo.getClusterAssignment("dog1");
        // Only equality between ids is asserted, never a particular id, so the test does not
        // depend on how clusters are numbered.
        int dog2Cluster = kmeansAlgo.getClusterAssignment("dog2");
        System.out.printf("Small dogs (dog1, dog2) in clusters %d and %d%n", dog1Cluster, dog2Cluster);
        assertEquals(dog1Cluster, dog2Cluster, "Similar dogs should be in the same cluster");

        int dog3Cluster = kmeansAlgo.getClusterAssignment("dog3");
        int dog4Cluster = kmeansAlgo.getClusterAssignment("dog4");
        System.out.printf("Large dogs (dog3, dog4) in clusters %d and %d%n", dog3Cluster, dog4Cluster);
        assertEquals(dog3Cluster, dog4Cluster, "Similar dogs should be in the same cluster");

        int dog5Cluster = kmeansAlgo.getClusterAssignment("dog5");
        int dog6Cluster = kmeansAlgo.getClusterAssignment("dog6");
        System.out.printf("Medium dogs (dog5, dog6) in clusters %d and %d%n", dog5Cluster, dog6Cluster);
        assertEquals(dog5Cluster, dog6Cluster, "Similar dogs should be in the same cluster");
        System.out.println("========== Test Complete ==========");
    }

    @Test
    void testKMeansFindSimilarDataPoints() {
        System.out.println("\n========== K-Means Find Similar Points Test ==========");

        // Thêm tất cả 6 điểm dữ liệu và phân nhóm
        System.out.println("Adding all test data points...");
        for (Map.Entry<String, Map<String, Double>> entry : testData.entrySet()) {
            kmeansAlgo.addDataPoint(entry.getKey(), entry.getValue());
        }
        System.out.println("Processing with 3 clusters...");
        kmeansAlgo.processCluster(3);
        printClusterInfo(kmeansAlgo, 3);

        // Tạo điểm dữ liệu mới giống với nhóm chó nhỏ, năng lượng cao
        Map<String, Double> newDog = new HashMap<>();
        newDog.put("size", 1.2);
        newDog.put("energy", 4.3);
        newDog.put("age", 2.2);

        System.out.println("Finding similar dogs to new dog with:");
        System.out.printf("  size=%.1f, energy=%.1f, age=%.1f%n",
                newDog.get("size"), newDog.get("energy"), newDog.get("age"));

        // By Euclidean distance from (1.2, 4.3, 2.2), dog1 lies ≈ 0.35 away and dog2 ≈ 0.77. The
        // assertion needs just one of them among the two results.
        List<String> similar = kmeansAlgo.findSimilarDataPoints(newDog, 2);
        System.out.printf("Found similar dogs: %s%n", String.join(", ", similar));
        assertEquals(2, similar.size(), "Should return 2 similar data points");
        assertTrue(similar.contains("dog1") || similar.contains("dog2"),
                "Should find similar small, high-energy dogs");
        System.out.println("========== Test Complete ==========");
    }

    @Test
    void testKMeansUpdateDataPoint() {
        System.out.println("\n========== K-Means Update Data Point Test ==========");

        // Thêm tất cả dữ liệu và phân nhóm
        System.out.println("Adding all test data points...");
        for (Map.Entry<String, Map<String, Double>> entry : testData.entrySet()) {
            kmeansAlgo.addDataPoint(entry.getKey(), entry.getValue());
        }
        System.out.println("Processing with 3 clusters...");
        kmeansAlgo.processCluster(3);

        System.out.println("Initial cluster assignments:");
        for (String id : testData.keySet()) {
            int cluster = kmeansAlgo.getClusterAssignment(id);
            System.out.printf("%s -> Cluster %d%n", id, cluster);
        }

        // Read from the run before the update; it is printed but not asserted.
        int originalCluster = kmeansAlgo.getClusterAssignment("dog1");
        System.out.printf("dog1 original cluster: %d%n", originalCluster);

        // Cập nhật điểm dữ liệu thành đặc điểm giống với nhóm chó to
        Map<String, Double> updatedDog = new HashMap<>();
        updatedDog.put("size", 4.3);
        updatedDog.put("energy", 2.9);
        updatedDog.put("age", 4.5);
        System.out.println("Updating dog1 to have large dog characteristics:");
        System.out.printf("  size=%.1f, energy=%.1f, age=%.1f%n",
                updatedDog.get("size"), updatedDog.get("energy"), updatedDog.get("age"));
        // The new values (4.3, 2.9, 4.5) lie ≈ 0.55 from dog3 and ≈ 0.59 from dog4 in Euclidean
        // terms, which leaves dog2 as the only point in the small, high-energy region.
        kmeansAlgo.updateDataPoint("dog1", updatedDog);

        // Phân nhóm lại và kiểm tra cụm thay đổi
        kmeansAlgo.processCluster(3);
        System.out.println("Updated cluster assignments:");
        for (String id : testData.keySet()) {
            int cluster = kmeansAlgo.getClusterAssignment(id);
            System.out.printf("%s -> Cluster %d%n", id, cluster);
        }
        // Feature lines come from testData, which this test does not change, so dog1 prints with
        // its setUp values.
        printClusterInfo(kmeansAlgo, 3);

        // Both assignments come from the processCluster run after updateDataPoint. dog1 is
        // compared with dog3's cluster, not with a fixed id.
        int newCluster = kmeansAlgo.getClusterAssignment("dog1");
        int dog3Cluster = kmeansAlgo.getClusterAssignment("dog3");
        System.out.printf("dog1 new cluster: %d, dog3 cluster: %d%n", newCluster, dog3Cluster);
        assertEquals(dog3Cluster, newCluster, "Updated dog should now be in the large dog cluster");
        System.out.println("========== Test Complete ==========");
    }

    /**
     * The hierarchical version of the K-Means add/remove test. It runs the same steps and expects
     * the same counts of 2, 1 and 0.
     */
    @Test
    void testHierarchicalAddAndRemoveDataPoint() {
        System.out.println("\n========== Hierarchical Add/Remove Test ==========");

        // Thêm dữ liệu
        System.out.println("Adding test1 and test2 data points...");
        hierarchicalAlgo.addDataPoint("test1", testData.get("dog1"));
        hierarchicalAlgo.addDataPoint("test2", testData.get("dog2"));
        System.out.println("Processing with 1 cluster...");
        hierarchicalAlgo.processCluster(1);

        List<String> initialMembers = hierarchicalAlgo.getClusterMembers(0);
        System.out.printf("Cluster members after adding: %s%n", String.join(", ", initialMembers));
        // Both points must share the single cluster 0.
        assertEquals(2, initialMembers.size());

        // Remove one data point
        System.out.println("Removing test1 data point...");
        hierarchicalAlgo.removeDataPoint("test1");
        hierarchicalAlgo.processCluster(1);

        List<String> afterRemovalMembers = hierarchicalAlgo.getClusterMembers(0);
        System.out.printf("Cluster members after removal: %s%n", String.join(", ", afterRemovalMembers));
        assertEquals(1, afterRemovalMembers.size());

        // Clear all data
        System.out.println("Clearing all data...");
        hierarchicalAlgo.clearData();
        hierarchicalAlgo.processCluster(1);

        // Expects cluster 0 to stay readable and empty after processing with no data.
        List<String> afterClearMembers = hierarchicalAlgo.getClusterMembers(0);
        System.out.printf("Cluster members after clearing: %s%n",
                afterClearMembers.isEmpty() ? "empty" : String.join(", ", afterClearMembers));
        assertTrue(afterClearMembers.isEmpty());
        System.out.println("========== Test Complete ==========");
    }

    @Test
    void testHierarchicalClustering() {
        System.out.println("\n========== Hierarchical Clustering Test ==========");

        // Thêm tất cả điểm dữ liệu
        System.out.println("Adding all test data points...");
        for (Map.Entry<String, Map<String, Double>> entry : testData.entrySet()) {
            hierarchicalAlgo.addDataPoint(entry.getKey(), entry.getValue());
        }
        System.out.println("Processing with 3 clusters...");
        hierarchicalAlgo.processCluster(3);
        printClusterInfo(hierarchicalAlgo, 3);

        // Kiểm tra kích thước clusters
        int totalDogs = 0;
        // The sizes of clusters 0..2 must add up to exactly 6, the number of points added.
        for (int i = 0; i < 3; i++) {
            totalDogs += hierarchicalAlgo.getClusterMembers(i).size();
        }
        System.out.printf("Total dogs assigned to clusters: %d%n", totalDogs);
        assertEquals(6, totalDogs, "All dogs should be assigned to clusters");

        // Kiểm tra các nhóm
        boolean dog1And2Together = false;
        boolean dog3And4Together = false;
        boolean dog5And6Together = false;
        // A flag turns true only when both dogs of a pair appear in one cluster's member list;
        // which cluster that is does not matter.
        for (int i = 0; i < 3; i++) {
            List<String> members = hierarchicalAlgo.getClusterMembers(i);
            if (members.contains("dog1") && members.contains("dog2")) {
                dog1And2Together = true;
                System.out.printf("Small dogs (dog1, dog2) are together in cluster %d%n", i);
            }
            if (members.contains("dog3") && members.contains("dog4")) {
                dog3And4Together = true;
                System.out.printf("Large dogs (dog3, dog4) are together in cluster %d%n", i);
            }
            if (members.contains("dog5") && members.contains("dog6")) {
                dog5And6Together = true;
                System.out.printf("Medium dogs (dog5, dog6) are together in cluster %d%n", i);
            }
        }

        assertTrue(dog1And2Together, "Similar small dogs should be in the same cluster");
        assertTrue(dog3And4Together, "Similar large dogs should be in the same cluster");
        assertTrue(dog5And6Together, "Similar medium dogs should be in the same cluster");
        System.out.println("========== Test Complete ==========");
    }

    @Test
    void testHierarchicalFindSimilarDataPoints() {
        System.out.println("\n========== Hierarchical Find Similar Points Test ==========");

        // Thêm tất cả dữ liệu và phân nhóm
        System.out.println("Adding all test data points...");
        for (Map.Entry<String, Map<String, Double>> entry : testData.entrySet()) {
            hierarchicalAlgo.addDataPoint(entry.getKey(), entry.getValue());
        }
        System.out.println("Processing with 3 clusters...");
        hierarchicalAlgo.processCluster(3);
        printClusterInfo(hierarchicalAlgo, 3);

        // Tạo điểm dữ liệu mới giống với nhóm medium, low energy
        Map<String, Double> newDog = new HashMap<>();
        newDog.put("size", 2.8);
        newDog.put("energy", 1.3);
        newDog.put("age", 7.5);
        System.out.println("Finding similar dogs to new dog with:");
        System.out.printf("  size=%.1f, energy=%.1f, age=%.1f%n",
                newDog.get("size"), newDog.get("energy"), newDog.get("age"));

        // By Euclidean distance from (2.8, 1.3, 7.5), dog6 lies ≈ 0.57 away and dog5 ≈ 0.59, so
        // the assertion accepts either one among the two results.
        List<String> similar = hierarchicalAlgo.findSimilarDataPoints(newDog, 2);
        System.out.printf("Found similar dogs: %s%n", String.join(", ", similar));
        assertEquals(2, similar.size(), "Should return 2 similar data points");
        assertTrue(similar.contains("dog5") || similar.contains("dog6"),
                "Should find similar medium, low-energy dogs");
        System.out.println("========== Test Complete ==========");
    }

    @Test
    void testHierarchicalUpdateDataPoint() {
        System.out.println("\n========== Hierarchical Update Data Point Test ==========");
        for (Map.Entry<String, Map<String, Double>> entry : testData.entrySet()) {
            hierarchicalAlgo.addDataPoint(entry.getKey(), entry.getValue());
        }
        hierarchicalAlgo.processCluster(3);

        // dog1 takes large dog values, so after clustering again it joins dog3 and dog4.
        hierarchicalAlgo.updateDataPoint("dog1", Map.of("size", 4.3, "energy", 2.9, "age", 4.5));
        hierarchicalAlgo.processCluster(3);
        printClusterInfo(hierarchicalAlgo, 3);
        // Compares assignments from the second processCluster run, not fixed ids, so cluster
        // numbering does not matter.
        assertEquals(hierarchicalAlgo.getClusterAssignment("dog3"), hierarchicalAlgo.getClusterAssignment("dog1"),
                "Updated dog should now be in the large dog cluster");
    }

    @Test
    void testHierarchicalLinkageTypes() {
        System.out.println("\n========== Hierarchical Linkage Types Test ==========");
        // Points on one axis where the linkages disagree about the split into 2 clusters.
        HierarchicalClusteringAlgo algo = new HierarchicalClusteringAlgo(HierarchicalClusteringAlgo.LinkageType.COMPLETE);
        // The gaps between neighbours are 1, 1, 1, 1, 0.8 and 1.7. So 4 and 4.8 are the closest
        // pair and 6.5 is the most isolated point. Single linkage, which joins clusters by their
        // closest pair, makes its last merge across the 1.7 gap and leaves p6 alone.
        double[] xs = {0, 1, 2, 3, 4, 4.8, 6.5};
        for (int i = 0; i < xs.length; i++) {
            // Each point has the one feature x and is named p0 to p6 by its index in xs.
            algo.addDataPoint("p" + i, Map.of("x", xs[i]));
        }

        algo.processCluster(2);
        // Finds p6's cluster through its assignment rather than a fixed id. It then sorts that
        // list in place so the comparison ignores member order, which needs the returned list to
        // allow sorting.
        List<String> farCluster = algo.getClusterMembers(algo.getClusterAssignment("p6"));
        farCluster.sort(null);
        // In the expected complete-linkage split, the widest spans are 3 for {0..3} and 6.5 minus
        // 4, that is 2.5, for the rest.
        assertEquals(List.of("p4", "p5", "p6"), farCluster, "COMPLETE splits {0..3} from {4, 4.8, 6.5}");

        for (HierarchicalClusteringAlgo.LinkageType linkage : List.of(
                HierarchicalClusteringAlgo.LinkageType.SINGLE, HierarchicalClusteringAlgo.LinkageType.AVERAGE)) {
            // The same instance and points are reused; only the linkage changes before each new
            // processCluster(2).
            algo.setLinkageType(linkage);
            algo.processCluster(2);
            // No sort is needed here because the expected list has a single element.
            assertEquals(List.of("p6"), algo.getClusterMembers(algo.getClusterAssignment("p6")),
                    linkage + " splits off only the point at 6.5");
        }
    }

    @Test
    void testErrorPaths() {
        System.out.println("\n========== Error Paths Test ==========");
        Map<String, Double> query = testData.get("dog1");
        // Runs the same sequence on both algorithms, each starting empty from setUp.
        for (IPelneRo algo : List.of(kmeansAlgo, hierarchicalAlgo)) {
            // With no data added, a query is expected to return an empty list rather than throw.
            assertTrue(algo.findSimilarDataPoints(query, 2).isEmpty(), "No data gives no similar points");

            algo.addDataPoint("dog1", testData.get("dog1"));
            // A point exists but processCluster has not run yet, and this must throw
            // IllegalStateException.
            assertThrows(IllegalStateException.class, () -> algo.findSimilarDataPoints(query, 2));
            // Asking for two clusters from a single point must be rejected with
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> algo.processCluster(2));

            algo.processCluster(1);
            // After processing into one cluster, only id 0 exists. So both an unknown point id and
            // cluster id 1 must throw IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> algo.getClusterAssignment("unknown"));
            assertThrows(IllegalArgumentException.class, () -> algo.getClusterMembers(1));
        }

        // hierarchicalAlgo still holds dog1 from the loop, so this gives it two points.
        hierarchicalAlgo.addDataPoint("dog2", testData.get("dog2"));
        // assertTimeoutPreemptively runs the call in another thread and aborts it after five
        // seconds. A count of zero that never stops merging therefore fails the test instead of
        // hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> hierarchicalAlgo.processCluster(0));
        // A count of zero is expected to end with both points in cluster 0.
        assertEquals(2, hierarchicalAlgo.getClusterMembers(0).size(), "A count of zero merges into one cluster");
    }

    /**
     * Prints both algorithms' results side by side with an agreement score. It asserts nothing, so
     * it fails only if a call throws.
     */
    @Test
    void testCompareClusteringMethods() {
        System.out.println("\n========== Comparing Clustering Methods ==========");

        // Thêm cùng dữ liệu vào cả hai thuật toán
        for (Map.Entry<String, Map<String, Double>> entry : testData.entrySet()) {
            kmeansAlgo.addDataPoint(entry.getKey(), entry.getValue());
            hierarchicalAlgo.addDataPoint(entry.getKey(), entry.getValue());
        }

        // Thực hiện phân nhóm cho cả hai
        int numClusters = 3;
        System.out.printf("Processing both algorithms with %d clusters...%n", numClusters);
        kmeansAlgo.processCluster(numClusters);
        hierarchicalAlgo.processCluster(numClusters);

        // So sánh kết quả
        System.out.println("\nK-Means Clustering Results:");
        printClusterInfo(kmeansAlgo, numClusters);

        System.out.println("\nHierarchical Clustering Results:");
        printClusterInfo(hierarchicalAlgo, numClusters);

        // Kiểm tra xem cùng nhóm có được luôn phân vào cùng cụm không
        System.out.println("\nComparing cluster assignments between methods:");
        System.out.printf("%-6s | %-15s | %-15s%n", "Dog", "K-Means Cluster", "Hierarchical Cluster");
        System.out.println("----------------------------------------");

        Map<String, Integer> kmeansAssignments = new HashMap<>();
        Map<String, Integer> hierarchicalAssignments = new HashMap<>();

        // Thu thập phân nhóm
        for (String id : testData.keySet()) {
            // An id is recorded only if it is found in clusters 0..2. If it were found in more
            // than one, the higher cluster id would win.
            for (int i = 0; i < numClusters; i++) {
                if (kmeansAlgo.getClusterMembers(i).contains(id)) {
                    kmeansAssignments.put(id, i);
                }
                if (hierarchicalAlgo.getClusterMembers(i).contains(id)) {
                    hierarchicalAssignments.put(id, i);
                }
            }
            // A missing entry is a null Integer, which %d prints as null.
            System.out.printf("%-6s | %-15d | %-15d%n", id, kmeansAssignments.get(id), hierarchicalAssignments.get(id));
        }

        // Kiểm tra tỉ lệ đồng thuận
        int agreementCount = 0;
        Map<Integer, Integer> clusterMapping = new HashMap<>();

        // Ánh xạ các cụm từ KMeans sang Hierarchical
        for (int i = 0; i < numClusters; i++) {
            // Counts how many members of K-Means cluster i sit in each hierarchical cluster. For
            // example, if dog3 and dog4 are both in hierarchical cluster 1, this gives {1=2}.
            Map<Integer, Integer> overlapCounts = new HashMap<>();
            for (String id : kmeansAlgo.getClusterMembers(i)) {
                // Unboxing to int throws NullPointerException if the id was not found in any
                // hierarchical cluster 0..2.
                int hierCluster = hierarchicalAssignments.get(id);
                overlapCounts.put(hierCluster, overlapCounts.getOrDefault(hierCluster, 0) + 1);
            }

            int bestMatch = -1;
            int maxOverlap = 0;
            for (Map.Entry<Integer, Integer> entry : overlapCounts.entrySet()) {
                // The strict > keeps the first of tied counts in HashMap order. For example, {0=1,
                // 2=1} maps to whichever key iteration meets first.
                if (entry.getValue() > maxOverlap) {
                    maxOverlap = entry.getValue();
                    bestMatch = entry.getKey();
                }
            }

            // An empty K-Means cluster leaves bestMatch at -1 and gets no entry in clusterMapping.
            if (bestMatch >= 0) {
                clusterMapping.put(i, bestMatch);
            }
        }

        // So sánh với ánh xạ
        for (String id : testData.keySet()) {
            int kmeansCluster = kmeansAssignments.get(id);
            int mappedCluster = clusterMapping.getOrDefault(kmeansCluster, -1);
            int hierCluster = hierarchicalAssignments.get(id);

            // Two K-Means clusters can map to the same hierarchical cluster, so this score is not
            // a one-to-one matching.
            if (mappedCluster == hierCluster) {
                agreementCount++;
            }
        }

        // The 100.0 makes the division floating point. For example, 5 agreeing of 6 gives 500.0/6
        // ≈ 83.3, printed as 83.3%.
        double agreementPercentage = (100.0 * agreementCount / testData.size());
        System.out.printf("%nCluster agreement: %d/%d (%.1f%%)%n",
                agreementCount, testData.size(), agreementPercentage);

        System.out.println("========== Comparison Complete ==========");
    }
}
