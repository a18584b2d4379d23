package PelneRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Implementation of IPelneRo interface using Hierarchical clustering algorithm.
 * This bottom-up approach starts with individual data points as clusters and
 * merges them until the desired number of clusters is reached.
 */
public class HierarchicalClusteringAlgo implements IPelneRo {
    
    /**
     * Chooses how the distance between two clusters is derived from all point-to-point distances
     * between their members.
     */
    public enum LinkageType {
        SINGLE,     // minimum distance between clusters
        COMPLETE,   // maximum distance between clusters
        AVERAGE     // average distance between clusters
    }
    
    private Map<String, Map<String, Double>> dataPoints;
    private Map<String, Integer> assignments;
    private List<Cluster> clusters;
    private LinkageType linkageType;
    
    // Cluster class to track the data points it contains
    private class Cluster {
        Set<String> memberIds;
        
        Cluster(String id) {
            this.memberIds = new HashSet<>();
            this.memberIds.add(id);
        }
        
        Cluster(Set<String> ids) {
            this.memberIds = new HashSet<>(ids);
        }
    }
    
    public HierarchicalClusteringAlgo(LinkageType linkageType) {
        this.dataPoints = new HashMap<>();
        this.assignments = new HashMap<>();
        this.clusters = new ArrayList<>();
        this.linkageType = linkageType;
    }
    
    public HierarchicalClusteringAlgo() {
        this(LinkageType.AVERAGE); // Default to average linkage
    }
    
    @Override
    public void addDataPoint(String id, Map<String, Double> attributes) {
        // The attributes are copied, so later changes to the caller's map do not alter the stored
        // point.
        dataPoints.put(id, new HashMap<>(attributes));
    }
    
    @Override
    public void removeDataPoint(String id) {
        dataPoints.remove(id);
        assignments.remove(id);
        // Note: existing clusters still contain this point until
        // clustering is processed again
    }
    
    @Override
    public void updateDataPoint(String id, Map<String, Double> newAttributes) {
        if (dataPoints.containsKey(id)) {
            dataPoints.put(id, new HashMap<>(newAttributes));
            // Invalidate cluster assignments since data has changed
            assignments.remove(id);
        }
    }
    
    @Override
    public void processCluster(int numberOfClusters) {
        // With no data, a positive count leaves exactly one empty cluster, so only cluster ID 0 is
        // valid afterwards. A count of zero or below leaves none.
        if (dataPoints.isEmpty()) {
            clusters.clear();
            if (numberOfClusters > 0) {
                clusters.add(new Cluster(new HashSet<>()));
            }
            return;
        }
        
        // A count above the number of points is rejected, because merging can only reduce the
        // cluster count.
        if (dataPoints.size() < numberOfClusters) {
            throw new IllegalArgumentException("Number of clusters cannot exceed number of data points");
        }
        
        // Initialize: each point is its own cluster
        initializeClusters();
        
        // Merge clusters until we reach the desired number, stopping at one cluster for a count of
        // zero or below
        while (clusters.size() > Math.max(numberOfClusters, 1)) {
            // Each merge lowers the cluster count by exactly one. For example, 5 points reduced to
            // 2 clusters takes 3 merges, and each merge rescans every pair of clusters.
            mergeClusters();
        }
        
        // Assign cluster IDs
        assignClusterIds();
    }
    
    private void initializeClusters() {
        clusters.clear();
        
        // Initial cluster order follows HashMap key order, which decides tie-breaking and the
        // final cluster IDs.
        for (String id : dataPoints.keySet()) {
            clusters.add(new Cluster(id));
        }
    }
    
    private void mergeClusters() {
        if (clusters.size() < 2) {
            return;
        }
        
        // Find the closest pair of clusters
        int c1Index = -1;
        int c2Index = -1;
        // With strict less-than comparison, ties keep the first pair found in scan order.
        double minDistance = Double.MAX_VALUE;
        
        for (int i = 0; i < clusters.size(); i++) {
            for (int j = i + 1; j < clusters.size(); j++) {
                double distance = calculateClusterDistance(clusters.get(i), clusters.get(j));
                
                if (distance < minDistance) {
                    minDistance = distance;
                    c1Index = i;
                    c2Index = j;
                }
            }
        }
        
        // The indices stay -1 when no pair is strictly below Double.MAX_VALUE, for example with
        // empty clusters. Then nothing is merged.
        if (c1Index != -1 && c2Index != -1) {
            // Merge the two closest clusters
            Set<String> mergedMembers = new HashSet<>();
            mergedMembers.addAll(clusters.get(c1Index).memberIds);
            mergedMembers.addAll(clusters.get(c2Index).memberIds);
            
            Cluster merged = new Cluster(mergedMembers);
            
            // Remove original clusters and add the merged one
            if (c1Index > c2Index) {
                clusters.remove(c1Index);
                clusters.remove(c2Index);
            } else {
                clusters.remove(c2Index);
                clusters.remove(c1Index);
            }
            
            // The merged cluster goes to the end of the list, and a cluster's final ID is its
            // position in this list.
            clusters.add(merged);
        }
    }
    
    /**
     * The linkage is recomputed from every member pair on each call. Nothing is cached between
     * merges.
     */
    private double calculateClusterDistance(Cluster c1, Cluster c2) {
        List<Double> distances = new ArrayList<>();
        
        // Handle empty clusters
        if (c1.memberIds.isEmpty() || c2.memberIds.isEmpty()) {
            return Double.MAX_VALUE;
        }
        
        // Calculate distances between all pairs of points in the two clusters
        for (String id1 : c1.memberIds) {
            for (String id2 : c2.memberIds) {
                // Member IDs come from dataPoints in this same run, so both lookups find a point.
                Map<String, Double> point1 = dataPoints.get(id1);
                Map<String, Double> point2 = dataPoints.get(id2);
                
                double distance = calculateEuclideanDistance(point1, point2);
                distances.add(distance);
            }
        }
        
        // Handle case with no distances (shouldn't happen if both clusters are non-empty)
        if (distances.isEmpty()) {
            return Double.MAX_VALUE;
        }
        
        // Apply the linkage criterion
        switch (linkageType) {
            case SINGLE:
                return Collections.min(distances);
            case COMPLETE:
                return Collections.max(distances);
            case AVERAGE:
            default:
                double sum = 0.0;
                for (Double distance : distances) {
                    sum += distance;
                }
                return sum / distances.size();
        }
    }
    
    /**
     * An attribute missing from one point counts as 0.0. For example, {x:3} and {y:4} are sqrt(9 +
     * 16) = 5 apart.
     */
    private double calculateEuclideanDistance(Map<String, Double> point1, Map<String, Double> point2) {
        double sumSquared = 0.0;
        
        // Get all attributes from both points
        Set<String> allAttributes = new HashSet<>(point1.keySet());
        allAttributes.addAll(point2.keySet());
        
        for (String attribute : allAttributes) {
            double value1 = point1.getOrDefault(attribute, 0.0);
            double value2 = point2.getOrDefault(attribute, 0.0);
            
            double diff = value1 - value2;
            sumSquared += diff * diff;
        }
        
        return Math.sqrt(sumSquared);
    }
    
    /**
     * Each ID is its cluster's index in the list, and any earlier assignment is discarded.
     */
    private void assignClusterIds() {
        assignments.clear();
        
        for (int i = 0; i < clusters.size(); i++) {
            Cluster cluster = clusters.get(i);
            
            for (String id : cluster.memberIds) {
                assignments.put(id, i);
            }
        }
    }
    
    @Override
    public int getClusterAssignment(String id) {
        // Points added or updated since the last processCluster have no assignment until it runs
        // again.
        if (!assignments.containsKey(id)) {
            throw new IllegalArgumentException("No cluster assignment for ID: " + id);
        }
        
        return assignments.get(id);
    }
    
    @Override
    public List<String> getClusterMembers(int clusterId) {
        // Members reflect the last processCluster run, not later additions or updates.
        if (clusterId >= 0 && clusterId < clusters.size()) {
            return new ArrayList<>(clusters.get(clusterId).memberIds);
        }
        
        throw new IllegalArgumentException("Invalid cluster ID: " + clusterId);
    }
    
    @Override
    public List<String> findSimilarDataPoints(Map<String, Double> attributes, int limit) {
        // Clusters are only checked here to confirm processing happened. The ranking uses raw
        // distances to every stored point.
        if (clusters.isEmpty() && dataPoints.isEmpty()) {
            return new ArrayList<>();
        }
        
        // Clustering must have been processed first
        if (clusters.isEmpty()) {
            throw new IllegalStateException("Clustering must be processed before finding similar data points");
        }
        
        // Calculate distance to all data points
        Map<String, Double> distances = new HashMap<>();
        
        for (Map.Entry<String, Map<String, Double>> entry : dataPoints.entrySet()) {
            String id = entry.getKey();
            Map<String, Double> point = entry.getValue();
            
            double distance = calculateEuclideanDistance(attributes, point);
            distances.put(id, distance);
        }
        
        // Sort by distance and return the closest ones
        return distances.entrySet().stream()
                .sorted(Map.Entry.comparingByValue())
                .limit(limit)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }
    
    @Override
    public void clearData() {
        dataPoints.clear();
        assignments.clear();
        clusters.clear();
    }
    
    // Additional methods specific to HierarchicalClusteringAlgo
    
    public void setLinkageType(LinkageType linkageType) {
        // Takes effect on the next processCluster. Existing clusters are left as they are.
        this.linkageType = linkageType;
    }
    
    public LinkageType getLinkageType() {
        return linkageType;
    }
}
